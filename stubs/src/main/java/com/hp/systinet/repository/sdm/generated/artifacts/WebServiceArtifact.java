// Stand-in for the host server: the web service artifact.
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;

import java.util.List;

public class WebServiceArtifact extends ArtifactBase {
    public WebServiceArtifact() {
        super("webServiceArtifact");
    }

    public String getServiceName() {
        return getStringProperty("serviceName");
    }

    public void setServiceName(String serviceName) {
        setStringProperty("serviceName", serviceName);
    }

    public String getServiceNamespace() {
        return getStringProperty("serviceNamespace");
    }

    public void setServiceNamespace(String serviceNamespace) {
        setStringProperty("serviceNamespace", serviceNamespace);
    }

    public Category getR_transport() {
        return getCategoryProperty("r_transport");
    }

    public void setR_transport(Category transport) {
        setProperty("r_transport", transport);
    }

    public Category getR_jmsProvider() {
        return getCategoryProperty("r_jmsProvider");
    }

    public void setR_jmsProvider(Category jmsProvider) {
        setProperty("r_jmsProvider", jmsProvider);
    }

    public List<DocumentRelationship> getDefinitionGroup() {
        return getGroup("definition");
    }

    public List<DocumentRelationship> getEndpointGroup() {
        return getGroup("endpoint");
    }
}
