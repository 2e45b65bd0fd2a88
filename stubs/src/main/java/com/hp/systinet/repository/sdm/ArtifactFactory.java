// Stand-in for the host server: makes new artifacts.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.exceptions.RepositoryException;

public class ArtifactFactory {
    public ArtifactBase newArtifact(Class<? extends ArtifactBase> artifactClass) {
        try {
            return artifactClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }
}
