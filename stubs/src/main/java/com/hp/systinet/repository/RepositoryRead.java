// Stand-in for the host server: read access to the repository.
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

public interface RepositoryRead {
    ArtifactBase getArtifact(Uuid uuid, ArtifactPartSelector selector);

    /** Loads the selected properties that the artifact does not hold yet. */
    void fetchArtifactProperties(ArtifactBase artifact, ArtifactPartSelector selector, boolean overwrite);
}
