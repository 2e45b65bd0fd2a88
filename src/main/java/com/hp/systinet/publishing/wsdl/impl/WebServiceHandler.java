/*
 * Maps a parsed WSDL service onto a repository web service artifact. setArtifactProperties copies
 * the name, the description, the service name and the namespace given to the constructor, and sets
 * transport and JMS provider when the ports agree. getMatcherForItem pairs an existing artifact
 * with a service by service name only, and getPropertyNames lists the artifact properties the
 * handler works with. The JMS transformer factory decides for each port whether it is JMS.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.extensibility.ArtifactHandler;
import com.hp.systinet.publishing.l10n.L10nPublishing;
import com.hp.systinet.publishing.wsdl.jms.JmsPropertyTransformer;
import com.hp.systinet.publishing.wsdl.jms.JmsPropertyTransformersFactory;
import com.hp.systinet.publishing.wsdl.model.WsdlPort;
import com.hp.systinet.publishing.wsdl.model.WsdlService;
import com.hp.systinet.repository.sdm.CategoryConstants;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;

import java.util.ArrayList;
import java.util.List;

/**
 * ArtifactHandler for web service artifacts. Works with {@link com.hp.systinet.publishing.wsdl.model.WsdlService} objects,
 * using 'targetNamespace' to fill 'serviceNamespace' field.
 */
public class WebServiceHandler implements ArtifactHandler<WebServiceArtifact, WsdlService> {
    private String targetNamespace;
    private JmsPropertyTransformersFactory jmsPropertyTransformersFactory;

    public WebServiceHandler(String targetNamespace, JmsPropertyTransformersFactory jmsPropertyTransformersFactory) {
        this.targetNamespace = targetNamespace;
        this.jmsPropertyTransformersFactory = jmsPropertyTransformersFactory;
    }

    public Class<WebServiceArtifact> getArtifactClass() {
        return WebServiceArtifact.class;
    }

    public List<String> getPropertyNames() {
        return getWebServicePropertyNames();
    }

    public boolean setArtifactProperties(WebServiceArtifact art, WsdlService item) {
        return setWebServiceArtifactProperties(art, item, targetNamespace);
    }

    public Matcher<WebServiceArtifact> getMatcherForItem(WsdlService item) {
        return getWebServiceMatcher(item.getName());
    }

    /**
     * Always returns true. The description comes from the service's WSDL documentation; when there
     * is none, Utils.setValue writes a localized default built from namespace and name, but only
     * if the artifact has no UUID yet.
     */
    private boolean setWebServiceArtifactProperties(WebServiceArtifact webServiceArtifact,
                                                    WsdlService wsdlService, String targetNamespace) {
        webServiceArtifact.setName(wsdlService.getName());
        Utils.setValue(webServiceArtifact, "description", WebServiceHandler.getWsdlServiceDescription(wsdlService),
                WebServiceHandler.getDefaultWsdlServiceDescription(wsdlService.getName(), targetNamespace));
        webServiceArtifact.setServiceName(wsdlService.getName());
        webServiceArtifact.setServiceNamespace(targetNamespace);

        JmsPropertyTransformer jmsPropertyTransformer = null;
        if (wsdlService.getPorts() != null && wsdlService.getPorts().size() > 0) {
            // Set transport in web service  to http or jms only in case all the ports use the same
            int httpCount = 0, jmsCount = 0;
            // A port counts as JMS when the factory finds a transformer for it and as HTTP only
            // otherwise, so no port is counted twice. After the loop, the variable holds the
            // result for the last port.
            for (WsdlPort wsdlPort : wsdlService.getPorts()) {
                jmsPropertyTransformer = jmsPropertyTransformersFactory.findJmsPropertyTransformer(wsdlPort);
                if (jmsPropertyTransformer != null)
                    jmsCount++;
                else if (EndpointHandler.isEndpointHttp(wsdlPort))
                    httpCount++;
            }
            // Example: three ports, two JMS and one HTTP, match neither count, so r_transport and
            // r_jmsProvider keep whatever value the artifact already had.
            if (httpCount == wsdlService.getPorts().size()) {
                webServiceArtifact.setR_transport(CategoryConstants.JMS_TRANSPORT_HTTP);
            }
            // When every port is JMS, the last port's transformer is non-null, and its provider is
            // used for the whole service.
            if (jmsCount == wsdlService.getPorts().size()) {
                webServiceArtifact.setR_transport(CategoryConstants.JMS_TRANSPORT_JMS);
                webServiceArtifact.setR_jmsProvider(jmsPropertyTransformer.getJmsProvider());
            }
        }
        return true;
    }

    private Matcher<WebServiceArtifact> getWebServiceMatcher(final String serviceName) {
        return new Matcher<WebServiceArtifact>() {
            // Only the service name is compared, null-safely; the namespace is not part of the
            // match.
            public boolean matches(WebServiceArtifact candidate) {
                return Utils.eq(candidate.getServiceName(), serviceName);
            }
        };
    }

    public static String getDefaultWsdlServiceDescription(String serviceName, String serviceTargetNamespace) {
        // The namespace is passed as the first message argument and the service name as the
        // second.
        return new L10nPublishing("wsdl_service_description_P2").arg(serviceTargetNamespace).arg(serviceName).getString();
    }

    public static String getWsdlServiceDescription(WsdlService wsdlService) {
        if (wsdlService.getWsdlDocumentation() != null) {
            return wsdlService.getWsdlDocumentation().getValue();
        } else {
            return null;
        }
    }


    private List<String> getWebServicePropertyNames() {
        // A new list is built on each call, so callers may modify it.
        List<String> propertyNames = new ArrayList<String>();
        propertyNames.add("_deleted");
        propertyNames.add("serviceName");
        propertyNames.add("serviceNamespace");
        propertyNames.add("definition");
        propertyNames.add("endpoint");
        propertyNames.add("r_operation");
        propertyNames.add("inBusinessService");
        propertyNames.add("name");
        propertyNames.add("r_jmsProvider");
        propertyNames.add("r_transport");

        return propertyNames;
    }
}
