// Stand-in for the host server: loads the other end of relations.
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class RelationResolver {
    @Autowired
    private RepositoryService repositoryService;

    /** Loads each relation's end that is not loaded yet, and returns those that could be read. */
    public List<ArtifactBase> resolveRelations(List<? extends Relation> relations, ArtifactPartSelector selector) {
        List<ArtifactBase> resolved = new ArrayList<ArtifactBase>();
        for (Relation rel : relations) {
            ArtifactBase other;
            if (rel.getSourceArtifact() == null) {
                other = repositoryService.getArtifact(rel.getSourceId(), selector);
                rel.setSourceArtifact(other);
            } else {
                other = repositoryService.getArtifact(rel.getTargetId(), selector);
                rel.setTargetArtifact(other);
            }
            if (other != null) {
                resolved.add(other);
            }
        }
        return resolved;
    }

    public void resolveSpecificRelations(List<? extends ArtifactBase> artifacts, Set<String> relationNames, ArtifactPartSelector selector) {
        for (ArtifactBase artifact : artifacts) {
            for (String name : relationNames) {
                resolveRelations(artifact.getMultiRelationProperty(name), selector);
            }
        }
    }
}
