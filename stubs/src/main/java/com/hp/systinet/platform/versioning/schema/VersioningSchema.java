// Stand-in for the host server: the rules for versions of artifacts of some types.
package com.hp.systinet.platform.versioning.schema;

import com.hp.systinet.platform.versioning.VersioningApi;
import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.List;
import java.util.Set;

public interface VersioningSchema {
    int getPriority();

    /** The artifact types the schema applies to; empty for all. */
    Set<String> getArtifactTypes();

    /** The artifacts to save for a new version. */
    List<ArtifactBase> expandVersion(ArtifactBase newArtifact, ArtifactBase oldArtifact);

    String getName(String sdmName);

    String proposeNextVersion(String oldVersion, VersioningApi.Version version);

    boolean isValidVersion(String version);

    Integer compare(String versionA, String versionB);

    String extractVersion(ArtifactBase artifact);

    void determineLocation(ArtifactBase newArtifact, ArtifactBase oldArtifact);

    List<ArtifactBase> findOtherVersions(ArtifactBase artifact);

    boolean isOtherVersion(ArtifactBase artifactA, ArtifactBase artifactB);
}
