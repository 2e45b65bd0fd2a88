/*
 * Handles the standard JMS provider category and inherits the property-name list from the abstract
 * base. It is matched only by provider category. isMyDefinition returns false for every port, so
 * the WSDL-port lookup never chooses it.
 */
package com.hp.systinet.publishing.wsdl.jms;

import com.hp.systinet.publishing.wsdl.model.WsdlPort;
import com.hp.systinet.repository.sdm.CategoryConstants;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.Set;

import org.apache.commons.lang.NotImplementedException;
import org.apache.xmlbeans.XmlCursor;

public class StandardJmsPropertyTransformer extends AbstractJmsPropertyTransformer {
    public Category getJmsProvider() {
        // The factory compares this constant with a web service's r_jmsProvider.
        return CategoryConstants.JMS_PROVIDER_STANDARD;
    }

    public boolean isMyDefinition(WsdlPort wsdlPort) {
        return false;
    }

    public void setPropertiesFromWsdlDefinition(WsdlPort wsdlPort, EndpointArtifact endPointArtifact) {
        throw new NotImplementedException();
    }

    public void synchronizeProperties(EndpointArtifact endPointArtifact, Set<String> modifiedProperties) {
        throw new NotImplementedException();
    }

    public void endpointTransform(XmlCursor cursor, EndpointArtifact endpointArtifact) {
        throw new NotImplementedException();
    }
}
