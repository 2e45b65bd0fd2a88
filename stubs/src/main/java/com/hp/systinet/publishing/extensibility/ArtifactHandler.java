// Stand-in for the host server: maps a decomposed item onto an artifact, and tells which existing artifact is its.
package com.hp.systinet.publishing.extensibility;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.List;

public interface ArtifactHandler<A extends ArtifactBase, I> {
    interface Matcher<A> {
        boolean matches(A candidate);
    }

    Class<A> getArtifactClass();

    /** The properties loaded of each existing related artifact before matching and updating. */
    List<String> getPropertyNames();

    /** Writes the item onto the artifact; false leaves the item unpublished. */
    boolean setArtifactProperties(A art, I item);

    Matcher<A> getMatcherForItem(I item);
}
