// Stand-in for the host server: finds artifacts of one type by a filter.
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

public class FindCommand extends BaseCommand {
    private final String artifactSdmName;
    private ArtifactFilter filter;
    private ArtifactPartSelector artifactPartSelector;

    public FindCommand(String artifactSdmName) {
        this.artifactSdmName = artifactSdmName;
    }

    public FindCommand(String artifactSdmName, ArtifactFilter filter, ArtifactPartSelector artifactPartSelector) {
        this.artifactSdmName = artifactSdmName;
        this.filter = filter;
        this.artifactPartSelector = artifactPartSelector;
    }

    public String getArtifactSdmName() {
        return artifactSdmName;
    }

    public ArtifactFilter getFilter() {
        return filter;
    }

    public void setFilter(ArtifactFilter filter) {
        this.filter = filter;
    }

    public ArtifactPartSelector getArtifactPartSelector() {
        return artifactPartSelector;
    }

    public void setArtifactPartSelector(ArtifactPartSelector artifactPartSelector) {
        this.artifactPartSelector = artifactPartSelector;
    }
}
