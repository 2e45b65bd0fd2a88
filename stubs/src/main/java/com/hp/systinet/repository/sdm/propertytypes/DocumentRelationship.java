// Stand-in for the host server: a relation property between two repository documents.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;

public class DocumentRelationship extends Relation {
    public DocumentRelationship(String name, Uuid sourceId, Uuid targetId) {
        super(name, sourceId, targetId);
    }
}
