/*
 * Maps a WSDL port to an Endpoint artifact for the generic handler contract. It names the artifact
 * class and handled properties, matches existing endpoints by port name, and fills name,
 * description, port name, access point and transport. Transport comes from a JMS property
 * transformer when the factory finds one for the port. Failing that, the HTTP category is set when
 * the binding is SOAP over the HTTP transport or HTTP with POST.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.extensibility.ArtifactHandler;
import com.hp.systinet.publishing.l10n.L10nPublishing;
import com.hp.systinet.publishing.wsdl.jms.JmsPropertyTransformer;
import com.hp.systinet.publishing.wsdl.jms.JmsPropertyTransformersFactory;
import com.hp.systinet.publishing.wsdl.model.HttpBinding;
import com.hp.systinet.publishing.wsdl.model.SoapBinding;
import com.hp.systinet.publishing.wsdl.model.WsdlBinding;
import com.hp.systinet.publishing.wsdl.model.WsdlPort;
import com.hp.systinet.repository.sdm.CategoryConstants;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;

import java.util.ArrayList;
import java.util.List;

public class EndpointHandler implements ArtifactHandler<EndpointArtifact, WsdlPort> {

    JmsPropertyTransformersFactory jmsPropertyTransformersFactory;

    /**
     * Transport identifier a SOAP binding must declare, by exact case-sensitive comparison, to
     * count as HTTP.
     */
    private static String HTTP_TRANSPORT = "http://schemas.xmlsoap.org/soap/http";
    private static String HTTP_VERB = "POST";

    /**
     * Returns true when the SOAP binding's transport equals HTTP_TRANSPORT, or the HTTP binding's
     * verb is exactly "POST". A port without a binding, or with an HTTP binding using "GET" and no
     * matching SOAP transport, returns false.
     */
    public static boolean isEndpointHttp(WsdlPort wsdlPort) {
        WsdlBinding wsdlBinding = wsdlPort.getWsdlBinding();
        if (wsdlBinding != null) {
            SoapBinding soapBinding = wsdlBinding.getSoapBinding();
            if (soapBinding != null) {
                String transport = soapBinding.getTransport();
                if (HTTP_TRANSPORT.equals(transport)) {
                    return true;
                }
            }
            HttpBinding httpBinding = wsdlBinding.getHttpBinding();
            if (httpBinding != null) {
                String verb = httpBinding.getVerb();
                if (HTTP_VERB.equals(verb)) {
                    return true;
                }
            }
        }
        return false;
    }

    public EndpointHandler(JmsPropertyTransformersFactory jmsPropertyTransformersFactory) {
        this.jmsPropertyTransformersFactory = jmsPropertyTransformersFactory;
    }

    public Class<EndpointArtifact> getArtifactClass() {
        return EndpointArtifact.class;
    }

    public List<String> getPropertyNames() {
        return getEndpointPropertyNames();
    }

    public boolean setArtifactProperties(EndpointArtifact art, WsdlPort item) {
        return setEndpointArtifact(art, item);
    }

    public Matcher<EndpointArtifact> getMatcherForItem(WsdlPort item) {
        return getEndpointMatcher(item.getName());
    }

    private boolean setEndpointArtifact(EndpointArtifact endpointArtifact, WsdlPort wsdlPort) {
        // The localized name takes the port name as its argument.
        endpointArtifact.setName(new L10nPublishing("endpoint_artifact_name_P1").arg(wsdlPort.getName()).toString());
        // Passes the port documentation and a fallback built from the binding namespace and name.
        Utils.setValue(endpointArtifact, "description", getEndpointDescription(wsdlPort),
                getDefaultEndpointDescription(wsdlPort.getBindingName(), wsdlPort.getBindingNamespace()));
        endpointArtifact.setPortName(wsdlPort.getName());

        // Without an address the access point is left untouched.
        if (wsdlPort.getAddress() != null) {
          endpointArtifact.setAccessPoint(new NameUrlPair(null, wsdlPort.getAddress()));
        }

        // additional properties for jms endpoints
        JmsPropertyTransformer jmsPropertyTransformer = jmsPropertyTransformersFactory.findJmsPropertyTransformer(wsdlPort);
        // A JMS transformer takes precedence: it copies properties from the WSDL definition, then
        // synchronizes the artifact. If neither JMS nor HTTP applies, r_transport is not set here.
        if (jmsPropertyTransformer != null) {
            jmsPropertyTransformer.setPropertiesFromWsdlDefinition(wsdlPort, endpointArtifact);
            jmsPropertyTransformer.synchronizeProperties(endpointArtifact, null);
        } else if (isEndpointHttp(wsdlPort)) {
            endpointArtifact.setR_transport(CategoryConstants.JMS_TRANSPORT_HTTP);
        }

        // Always reports success.
        return true;
    }

    private Matcher<EndpointArtifact> getEndpointMatcher(final String portName) {
        return new Matcher<EndpointArtifact>() {
            public boolean matches(EndpointArtifact candidate) {
                // Candidates match on port name alone, so any endpoint with the same port name
                // counts as the same item.
                return  Utils.eq(candidate.getPortName(),portName);
            }
        };
    }

    /**
     * Returns null when the port has no documentation.
     */
    public static String getEndpointDescription(WsdlPort wsdlPort) {
        if (wsdlPort.getWsdlDocumentation() != null) {
            return wsdlPort.getWsdlDocumentation().getValue();
        }
        return null;
    }

    public static String getDefaultEndpointDescription(String bindingName, String bindingNamespace) {
        // Namespace is the first argument and binding name the second, matching the resource's P2
        // pattern.
        return new L10nPublishing("endpoint_artifact_description_P2").arg(bindingNamespace).arg(bindingName).getString();
    }

    private List<String> getEndpointPropertyNames() {
        // A new list is built on each call, so callers may modify the result.
        List<String> propertyNames = new ArrayList<String>();
        propertyNames.add("_deleted");
        propertyNames.add("accessPoint");
        propertyNames.add("portName");
        propertyNames.add("endpointOf");
        propertyNames.add("name");
        propertyNames.add("r_transport");

        return propertyNames;

    }

}
