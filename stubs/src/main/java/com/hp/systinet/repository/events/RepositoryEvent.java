// Stand-in for the host server: the save of an artifact, with the stored one it replaces (null on create).
package com.hp.systinet.repository.events;

import com.hp.systinet.repository.sdm.ArtifactBase;

public class RepositoryEvent {
    private final EventType type;
    private final ArtifactBase artifact;
    private final ArtifactBase storedArtifact;

    public RepositoryEvent(EventType type, ArtifactBase artifact, ArtifactBase storedArtifact) {
        this.type = type;
        this.artifact = artifact;
        this.storedArtifact = storedArtifact;
    }

    public EventType getType() {
        return type;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public ArtifactBase getStoredArtifact() {
        return storedArtifact;
    }
}
