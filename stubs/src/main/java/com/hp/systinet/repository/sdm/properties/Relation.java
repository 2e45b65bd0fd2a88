// Stand-in for the host server: a relation between two artifacts. The end of the artifact it was read from holds
// that artifact; the relation resolver loads the other end.
package com.hp.systinet.repository.sdm.properties;

import com.hp.systinet.repository.sdm.ArtifactBase;

public class Relation implements PropertyValue {
    private final String name;
    private final Uuid sourceId;
    private final Uuid targetId;
    private String sourceSdmName;
    private ArtifactBase sourceArtifact;
    private ArtifactBase targetArtifact;

    public Relation(String name, Uuid sourceId, Uuid targetId) {
        this.name = name;
        this.sourceId = sourceId;
        this.targetId = targetId;
    }

    public String getName() {
        return name;
    }

    public Uuid getSourceId() {
        return sourceId;
    }

    public Uuid getTargetId() {
        return targetId;
    }

    public String getSourceSdmName() {
        return sourceSdmName;
    }

    public void setSourceSdmName(String sourceSdmName) {
        this.sourceSdmName = sourceSdmName;
    }

    public ArtifactBase getSourceArtifact() {
        return sourceArtifact;
    }

    public void setSourceArtifact(ArtifactBase sourceArtifact) {
        this.sourceArtifact = sourceArtifact;
    }

    public ArtifactBase getTargetArtifact() {
        return targetArtifact;
    }

    public void setTargetArtifact(ArtifactBase targetArtifact) {
        this.targetArtifact = targetArtifact;
    }

    public boolean equals(Object o) {
        return o instanceof Relation && name.equals(((Relation) o).name)
                && sourceId.equals(((Relation) o).sourceId) && targetId.equals(((Relation) o).targetId);
    }

    public int hashCode() {
        return targetId.hashCode();
    }
}
