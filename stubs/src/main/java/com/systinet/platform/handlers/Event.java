// Stand-in for the host server: the older handler API's repository event (types only).
package com.systinet.platform.handlers;

import com.systinet.platform.Session;

public interface Event {
    enum Type {
        BEFORE_ADD_DOCUMENT, BEFORE_UPDATE_DOCUMENT, BEFORE_UPDATE_META
    }

    Object getMeta();

    Type getEventType();

    Session getSession();
}
