// Stand-in for the host server: tells when the publisher runs a processor.
package com.hp.systinet.publishing;

import com.hp.systinet.publishing.extensibility.Processor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProcessorDescriptor {
    Processor.Type type();
}
