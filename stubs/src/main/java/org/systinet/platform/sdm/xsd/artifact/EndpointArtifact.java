// Stand-in for the host server: the older handler API's endpoint document (types only).
package org.systinet.platform.sdm.xsd.artifact;

import org.systinet.platform.sdm.xsd.property.EndpointOf;

public interface EndpointArtifact extends Artifact {
    /** The endpoint's endpointOf links. */
    interface EndpointOfGroup {
        EndpointOf[] getEndpointOf();
    }

    EndpointOfGroup getEndpointOfGroup();
}
