// Stand-in for the host server: the plain default versioning schema: versions are dotted numbers, the new artifact
// alone is saved, and each artifact is its only version.
package com.hp.systinet.platform.versioning.schema;

import com.hp.systinet.platform.versioning.VersioningApi;
import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DefaultVersioningSchema implements VersioningSchema {
    public int getPriority() {
        return 0;
    }

    public Set<String> getArtifactTypes() {
        return Collections.emptySet();
    }

    public List<ArtifactBase> expandVersion(ArtifactBase newArtifact, ArtifactBase oldArtifact) {
        return Collections.singletonList(newArtifact);
    }

    public String getName(String sdmName) {
        return sdmName;
    }

    public String proposeNextVersion(String oldVersion, VersioningApi.Version version) {
        String[] parts = (isValidVersion(oldVersion) ? oldVersion : "1.0").split("\\.");
        return version == VersioningApi.Version.MAJOR ? (Integer.parseInt(parts[0]) + 1) + ".0"
                : parts[0] + "." + (Integer.parseInt(parts.length > 1 ? parts[1] : "0") + 1);
    }

    public boolean isValidVersion(String version) {
        return version != null && version.matches("\\d+(\\.\\d+)?");
    }

    public Integer compare(String versionA, String versionB) {
        if (!isValidVersion(versionA) || !isValidVersion(versionB)) {
            return null;
        }
        String[] a = (versionA + ".0").split("\\.");
        String[] b = (versionB + ".0").split("\\.");
        int major = Integer.compare(Integer.parseInt(a[0]), Integer.parseInt(b[0]));
        return major != 0 ? major : Integer.compare(Integer.parseInt(a[1]), Integer.parseInt(b[1]));
    }

    public String extractVersion(ArtifactBase artifact) {
        return artifact.getProperties().containsKey("version") ? artifact.getStringProperty("version") : null;
    }

    public void determineLocation(ArtifactBase newArtifact, ArtifactBase oldArtifact) {
    }

    public List<ArtifactBase> findOtherVersions(ArtifactBase artifact) {
        return new ArrayList<ArtifactBase>();
    }

    public boolean isOtherVersion(ArtifactBase artifactA, ArtifactBase artifactB) {
        return false;
    }
}
