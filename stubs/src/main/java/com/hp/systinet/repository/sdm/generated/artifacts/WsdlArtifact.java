// Stand-in for the host server: the WSDL document artifact.
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;

import java.util.List;

public class WsdlArtifact extends ArtifactBase {
    public WsdlArtifact() {
        super("wsdlArtifact");
    }

    public String getLocation() {
        return getStringProperty("location");
    }

    public String getTargetNamespace() {
        return getStringProperty("targetNamespace");
    }

    public List<DocumentRelationship> getDefinitionOfGroup() {
        return getGroup("definitionOf");
    }
}
