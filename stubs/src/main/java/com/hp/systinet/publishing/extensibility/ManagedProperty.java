// Stand-in for the host server: the properties of one artifact type that publishing writes.
package com.hp.systinet.publishing.extensibility;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class ManagedProperty {
    private final String artifactType;
    private final Set<String> names;

    public ManagedProperty(String artifactType, String[] names) {
        this(artifactType, new TreeSet<String>(Arrays.asList(names)));
    }

    public ManagedProperty(String artifactType, Set<String> names) {
        this.artifactType = artifactType;
        this.names = new TreeSet<String>(names);
    }

    /** The type and its property names, sorted: {@code endpointArtifact: [accessPoint, portName]}. */
    public String toString() {
        return artifactType + ": " + names;
    }
}
