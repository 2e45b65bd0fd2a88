// Stand-in for the host server: the endpoint artifact.
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;

import java.util.List;

public class EndpointArtifact extends ArtifactBase {
    public EndpointArtifact() {
        super("endpointArtifact");
    }

    public String getPortName() {
        return getStringProperty("portName");
    }

    public void setPortName(String portName) {
        setStringProperty("portName", portName);
    }

    public NameUrlPair getAccessPoint() {
        return (NameUrlPair) getProperty("accessPoint");
    }

    public void setAccessPoint(NameUrlPair accessPoint) {
        setProperty("accessPoint", accessPoint);
    }

    public Category getR_transport() {
        return getCategoryProperty("r_transport");
    }

    public void setR_transport(Category transport) {
        setProperty("r_transport", transport);
    }

    public String getR_connectionFactory() {
        return getStringProperty("r_connectionFactory");
    }

    public void setR_connectionFactory(String connectionFactory) {
        setStringProperty("r_connectionFactory", connectionFactory);
    }

    public void setR_messageFormat(Category messageFormat) {
        setProperty("r_messageFormat", messageFormat);
    }

    public Category getR_destinationType() {
        return getCategoryProperty("r_destinationType");
    }

    public void setR_destinationType(Category destinationType) {
        setProperty("r_destinationType", destinationType);
    }

    public String getR_destination() {
        return getStringProperty("r_destination");
    }

    public void setR_destination(String destination) {
        setStringProperty("r_destination", destination);
    }

    public List<NameValuePair> getR_jndiParameterGroup() {
        return getGroup("r_jndiParameter");
    }

    public void setR_jndiParameterGroup(List<NameValuePair> jndiParameters) {
        setGroup("r_jndiParameter", jndiParameters);
    }

    public List<DocumentRelationship> getEndpointOfGroup() {
        return getGroup("endpointOf");
    }
}
