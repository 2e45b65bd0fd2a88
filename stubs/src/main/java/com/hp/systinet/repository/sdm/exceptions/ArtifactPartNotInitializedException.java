// Stand-in for the host server: thrown when a property that was not loaded is read.
package com.hp.systinet.repository.sdm.exceptions;

public class ArtifactPartNotInitializedException extends RuntimeException {
    public ArtifactPartNotInitializedException(String property) {
        super("property not loaded: " + property);
    }
}
