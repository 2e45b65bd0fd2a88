// Stand-in for the host server: a condition on an artifact's properties, combined with and/or.
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;

public abstract class ArtifactFilter {
    public abstract boolean matches(ArtifactBase artifact);

    public ArtifactFilter combineAnd(final ArtifactFilter other) {
        final ArtifactFilter self = this;
        return new ArtifactFilter() {
            public boolean matches(ArtifactBase artifact) {
                return self.matches(artifact) && other.matches(artifact);
            }
        };
    }

    public ArtifactFilter combineOr(final ArtifactFilter other) {
        final ArtifactFilter self = this;
        return new ArtifactFilter() {
            public boolean matches(ArtifactBase artifact) {
                return self.matches(artifact) || other.matches(artifact);
            }
        };
    }
}
