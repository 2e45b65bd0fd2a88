// Stand-in for the host server: a block of publishing options, offered for artifacts of the given types.
package com.hp.systinet.publishing.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Options {
    private final String id;
    private final String caption;
    private final List<ElementaryOption> options;
    private final Set<String> artifactTypes;

    Options(String id, String caption, List<ElementaryOption> options, Set<String> artifactTypes) {
        this.id = id;
        this.caption = caption;
        this.options = Collections.unmodifiableList(new ArrayList<ElementaryOption>(options));
        this.artifactTypes = Collections.unmodifiableSet(new HashSet<String>(artifactTypes));
    }

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public List<ElementaryOption> list() {
        return options;
    }

    public Set<String> getArtifactTypes() {
        return artifactTypes;
    }
}
