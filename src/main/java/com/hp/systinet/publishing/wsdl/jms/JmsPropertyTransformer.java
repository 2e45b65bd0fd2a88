/*
 * Describes a per-provider handler for JMS endpoint properties. The factory selects an
 * implementation by provider category or by recognising a WSDL port. The sync listener passes it
 * an endpoint together with the changed names taken from getJmsProperties.
 */
package com.hp.systinet.publishing.wsdl.jms;

import com.hp.systinet.publishing.wsdl.model.WsdlPort;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.List;
import java.util.Set;

import org.apache.xmlbeans.XmlCursor;

public interface JmsPropertyTransformer {

    Category getJmsProvider();

    boolean isMyDefinition(WsdlPort wsdlPort);

    void setPropertiesFromWsdlDefinition(WsdlPort wsdlPort, EndpointArtifact endPointArtifact);

    void synchronizeProperties(EndpointArtifact endPointArtifact, Set<String> modifiedProperties);

    void endpointTransform(XmlCursor cursor, EndpointArtifact endpointArtifact);

   /**
    * Find all JmsProperties names (including 'accessPoint')
    * @return List of Jms properties
    */
    List<String> getJmsProperties();
}
