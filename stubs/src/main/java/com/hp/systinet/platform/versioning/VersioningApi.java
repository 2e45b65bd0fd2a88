// Stand-in for the host server: makes new versions of artifacts. A new version of a WSDL starts as a copy of the old
// artifact with the new document's content and target namespace; the highest-priority schema
// for its type expands it, and what that returns is saved.
package com.hp.systinet.platform.versioning;

import com.hp.systinet.platform.versioning.schema.VersioningSchema;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.StringProperty;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class VersioningApi {
    public enum Version {
        MAJOR, MINOR
    }

    @Autowired
    private RepositoryService repositoryService;
    @Autowired
    private List<VersioningSchema> schemas;

    public List<ArtifactBase> newVersion(ArtifactBase oldArtifact, String content, String targetNamespace) throws EventVetoException {
        ArtifactBase newArtifact = repositoryService.getArtifact(oldArtifact.get_uuid());
        newArtifact.setProperty("content", new StringProperty(content));
        newArtifact.setProperty("targetNamespace", targetNamespace == null ? null : new StringProperty(targetNamespace));
        VersioningSchema chosen = null;
        for (VersioningSchema schema : schemas) {
            boolean applies = schema.getArtifactTypes().isEmpty()
                    || schema.getArtifactTypes().contains(oldArtifact.get_artifactSdmName());
            if (applies && (chosen == null || schema.getPriority() > chosen.getPriority())) {
                chosen = schema;
            }
        }
        List<ArtifactBase> toSave = chosen.expandVersion(newArtifact, oldArtifact);
        for (ArtifactBase artifact : toSave) {
            repositoryService.updateArtifact(artifact);
        }
        return toSave;
    }
}
