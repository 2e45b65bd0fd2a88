// Stand-in for the host server: the older handler API's base of event handlers (types only).
package com.systinet.platform.handlers;

import java.util.EnumMap;
import java.util.Map;

public abstract class EventHandlerSupport {
    private final Map<Event.Type, EventCommand> commands = new EnumMap<Event.Type, EventCommand>(Event.Type.class);
    private String[] collections;

    protected void registerEventCommand(Event.Type type, EventCommand command) {
        commands.put(type, command);
    }

    protected void registerToCollections(String[] collections) {
        this.collections = collections;
    }
}
