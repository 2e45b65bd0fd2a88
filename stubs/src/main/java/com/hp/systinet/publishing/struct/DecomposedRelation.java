// Stand-in for the host server: the items to publish under one relation of a record's artifact, and their handler.
package com.hp.systinet.publishing.struct;

import com.hp.systinet.publishing.extensibility.ArtifactHandler;

import java.util.ArrayList;
import java.util.List;

public class DecomposedRelation {
    private final String relationName;
    @SuppressWarnings("rawtypes")
    private final ArtifactHandler handler;
    private final List<DecomposedRecord> records = new ArrayList<DecomposedRecord>();
    private boolean removedUnsynchronized;

    /**
     * @param owned the related artifacts belong to their parent: by default those that no item matches any more are
     *        removed (see {@link #setRemovedUnsynchronized})
     */
    @SuppressWarnings("rawtypes")
    public DecomposedRelation(String relationName, ArtifactHandler handler, boolean owned) {
        this.relationName = relationName;
        this.handler = handler;
        this.removedUnsynchronized = owned;
    }

    public String getRelationName() {
        return relationName;
    }

    @SuppressWarnings("rawtypes")
    public ArtifactHandler getHandler() {
        return handler;
    }

    public void add(DecomposedRecord record) {
        records.add(record);
    }

    public List<DecomposedRecord> list() {
        return records;
    }

    public boolean isRemovedUnsynchronized() {
        return removedUnsynchronized;
    }

    /** Whether related artifacts that no item matches are deleted on save. */
    public void setRemovedUnsynchronized(boolean removedUnsynchronized) {
        this.removedUnsynchronized = removedUnsynchronized;
    }
}
