// Stand-in for the host server: the kind of a repository event.
package com.hp.systinet.repository.events;

public enum EventType {
    CREATE, UPDATE
}
