// Stand-in for the host server: names the properties to load of an artifact.
package com.hp.systinet.repository.structures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ArtifactPartSelector {
    private final Set<String> names;

    public ArtifactPartSelector(String... names) {
        this(Arrays.asList(names));
    }

    public ArtifactPartSelector(List<String> names) {
        this.names = new LinkedHashSet<String>(names);
    }

    public Set<String> getNames() {
        return names;
    }

    public ArtifactPartSelector merge(ArtifactPartSelector other) {
        List<String> all = new ArrayList<String>(names);
        all.addAll(other.names);
        return new ArtifactPartSelector(all);
    }
}
