// Stand-in for the host server: when a listener runs: before or after the save.
package com.hp.systinet.repository.events;

public enum EventPlacement {
    PRE, POST
}
