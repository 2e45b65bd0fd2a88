// Stand-in for the host server: the business service artifact.
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;

import java.util.List;

public class BusinessServiceArtifact extends ArtifactBase {
    public BusinessServiceArtifact() {
        super("businessServiceArtifact");
    }

    public List<DocumentRelationship> getServiceGroup() {
        return getGroup("service");
    }

    public void setR_serviceType(Category serviceType) {
        setProperty("r_serviceType", serviceType);
    }
}
