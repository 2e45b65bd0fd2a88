// Stand-in for the host server: the older handler API's web service document (types only).
package org.systinet.platform.sdm.xsd.artifact;

import org.systinet.platform.sdm.xsd.property.Endpoint;

public interface WebServiceArtifact extends Artifact {
    /** The web service's endpoint links. */
    interface EndpointGroup {
        Endpoint[] getEndpoint();
    }

    EndpointGroup getEndpointGroup();
}
