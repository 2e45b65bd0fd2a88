// Stand-in for the host server: reads one artifact.
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.Date;

public class GetCommand extends BaseCommand {
    private final Uuid uuid;
    private final ArtifactPartSelector artifactPartSelector;

    public GetCommand(Uuid uuid, ArtifactPartSelector artifactPartSelector, Date sliceTime) {
        this.uuid = uuid;
        this.artifactPartSelector = artifactPartSelector;
        setSliceTime(sliceTime);
    }

    public Uuid getUuid() {
        return uuid;
    }

    public ArtifactPartSelector getArtifactPartSelector() {
        return artifactPartSelector;
    }
}
