// Stand-in for the host server: tells which events a listener takes.
package com.hp.systinet.repository.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventListenerDescriptor {
    EventType[] types();

    EventPlacement placement();
}
