// Stand-in for the host server: one decomposed item, published as an artifact, with its own related items.
package com.hp.systinet.publishing.struct;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.ArrayList;
import java.util.List;

public class DecomposedRecord {
    private final Object item;
    private final List<DecomposedRelation> relations = new ArrayList<DecomposedRelation>();
    private ArtifactBase artifact;

    public DecomposedRecord(Object item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    public void addRelation(DecomposedRelation relation) {
        relations.add(relation);
    }

    public List<DecomposedRelation> getRelations() {
        return relations;
    }

    /** The artifact to publish the item into, instead of one matched or made by the handler. */
    public void setArtifact(ArtifactBase artifact) {
        this.artifact = artifact;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }
}
