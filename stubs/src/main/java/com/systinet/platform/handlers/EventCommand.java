// Stand-in for the host server: the older handler API's reaction to an event (types only).
package com.systinet.platform.handlers;

import com.systinet.platform.RepositoryException;

public interface EventCommand {
    void execute(Event event) throws RepositoryException;
}
