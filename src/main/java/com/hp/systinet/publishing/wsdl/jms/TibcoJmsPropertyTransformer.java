/*
 * Maps SOAP-over-JMS endpoints that use the TIBCO binding between a WSDL port model and a
 * repository EndpointArtifact, in both directions. isMyDefinition picks ports by their SOAP
 * transport URI, setPropertiesFromWsdlDefinition copies connection factory, message format,
 * destination and JNDI settings from the port (falling back to its service) into the artifact, and
 * endpointTransform writes those artifact values back as child elements under an XmlCursor.
 * synchronizeProperties keeps the artifact's two copies of the destination, r_destination and the
 * access point URL, equal after an edit.
 */
package com.hp.systinet.publishing.wsdl.jms;

import com.hp.systinet.publishing.wsdl.model.SoapBinding;
import com.hp.systinet.publishing.wsdl.model.WsdlBinding;
import com.hp.systinet.publishing.wsdl.model.WsdlPort;
import com.hp.systinet.publishing.wsdl.model.jms.tibco.TibcoJmsBinding;
import com.hp.systinet.publishing.wsdl.model.jms.tibco.TibcoJmsConnectionFactory;
import com.hp.systinet.publishing.wsdl.model.jms.tibco.TibcoJmsTargetAddress;
import com.hp.systinet.publishing.wsdl.model.jms.tibco.TibcoJndiContext;
import com.hp.systinet.publishing.wsdl.model.jms.tibco.TibcoJndiProperty;
import com.hp.systinet.repository.sdm.CategoryConstants;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;

/**
 * Jms property transformer and synchronizer for Tibco Jms SOAP over JMS
 */
public class TibcoJmsPropertyTransformer extends AbstractJmsPropertyTransformer {

    /**
     * Exact, case-sensitive match against the SOAP binding's transport attribute decides whether
     * this transformer handles a port.
     */
    private static String TIBCO_TRANSPORT =
            "http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS";
    /**
     * Written as the destination attribute when the artifact's destination type is neither queue
     * nor topic, including when it is null.
     */
    private static String UNKNOWN = "unknown";

    public Category getJmsProvider() {
        return CategoryConstants.JMS_PROVIDER_TIBCO;
    }

    /**
     * Returns false when the port has no binding, no SOAP binding, or a null or different
     * transport.
     */
    public boolean isMyDefinition(WsdlPort wsdlPort) {
        WsdlBinding wsdlBinding = wsdlPort.getWsdlBinding();
        if (wsdlBinding!=null) {
            SoapBinding soapBinding = wsdlBinding.getSoapBinding();
            if (soapBinding!=null) {
                String transport = soapBinding.getTransport();
                if (TIBCO_TRANSPORT.equals(transport)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setPropertiesFromWsdlDefinition(WsdlPort wsdlPort, EndpointArtifact endPointArtifact) {
        endPointArtifact.setR_transport(CategoryConstants.JMS_TRANSPORT_JMS);

        //connection factory can be set on service and port, we search in port, if not found in service
        TibcoJmsConnectionFactory connectionFactory = wsdlPort.getWsdlService().getWsdlConnectionFactory();
        // Cleared first so that an artifact reused from an earlier import loses its old factory
        // when neither service nor port defines one; the port value, set afterwards, overrides the
        // service value.
        endPointArtifact.setR_connectionFactory(null);
        if (connectionFactory!=null) {
            endPointArtifact.setR_connectionFactory(connectionFactory.getValue());
        }

        connectionFactory = wsdlPort.getWsdlConnectionFactory();
        if (connectionFactory!=null) {
            endPointArtifact.setR_connectionFactory(connectionFactory.getValue());
        }

        Category messageFormatCategory = null;
        WsdlBinding wsdlBinding = wsdlPort.getWsdlBinding();
        if (wsdlBinding!=null) {
            TibcoJmsBinding tibcoJmsBinding = wsdlBinding.getTibcoJmsBinding();
            if (tibcoJmsBinding!=null) {
                String messageFormat = tibcoJmsBinding.getMessageFormat();
                // Matching ignores case, so "BYTES" or "Text" are recognised; any other format
                // leaves the category null.
                if ("bytes".equals(messageFormat.toLowerCase())) {
                    messageFormatCategory =  CategoryConstants.JMS_MESSAGE_FORMAT_BYTE;
                } else if ("text".equals(messageFormat.toLowerCase())) {
                    messageFormatCategory =  CategoryConstants.JMS_MESSAGE_FORMAT_TEXT;
                }
            }
        }
        endPointArtifact.setR_messageFormat(messageFormatCategory);

        String destination=null;
        Category destinationType = null;
        if (wsdlPort.getWsdlTargetAddress()!=null) {
            destination = wsdlPort.getWsdlTargetAddress().getValue();
            // Unlike the message format, the destination attribute must be exactly lower-case
            // "queue" or "topic", otherwise the destination type stays null while the destination
            // text is still copied.
            if ("queue".equals(wsdlPort.getWsdlTargetAddress().getDestination())) {
                destinationType = CategoryConstants.JMS_DESTINATION_TYPE_QUEUE;
            } else if ("topic".equals(wsdlPort.getWsdlTargetAddress().getDestination())) {
                destinationType = CategoryConstants.JMS_DESTINATION_TYPE_TOPIC;
            }
        }
        endPointArtifact.setR_destinationType(destinationType);
        endPointArtifact.setR_destination(destination);

        //set JNDI properties
        //tibco properties can be set on wsdl:service and wsdl:port element, we take the one on wsdl port, if not present
        //then on wsdl service
        TibcoJndiContext tibcoJndiContext = null;
        List<NameValuePair> jndiParameters = null;
        if (wsdlPort.getWsdlService().getTibcoJndiContext()!=null) {
            tibcoJndiContext = wsdlPort.getWsdlService().getTibcoJndiContext();
        }
        // A JNDI context on the port replaces the service one whole; properties are not merged
        // between the two.
        if (wsdlPort.getTibcoJndiContext()!=null) {
            tibcoJndiContext = wsdlPort.getTibcoJndiContext();
        }
        if (tibcoJndiContext!=null) {
            List<TibcoJndiProperty> tibcoJndiProperties = tibcoJndiContext.getTibcoJndiProperties();
            // A context without a property list gives a null parameter group, whereas an empty
            // list gives an empty group.
            if (tibcoJndiProperties!=null) {
                jndiParameters = new ArrayList<NameValuePair>();
                for (TibcoJndiProperty tjp : tibcoJndiProperties) {
                    NameValuePair nvp = new NameValuePair();
                    nvp.setName(tjp.getName());
                    nvp.setVal(tjp.getValue());
                    jndiParameters.add(nvp);
                }
            }
        }

        endPointArtifact.setR_jndiParameterGroup(jndiParameters);

    }

    /**
     * Precedence is set by the modified set: with only "accessPoint" in it, r_destination takes
     * the access point URL (null if the access point is gone); with only "r_destination", the
     * access point URL takes r_destination; with neither, nothing changes. For example
     * {"r_destination"} with no access point creates a new NameUrlPair holding the destination.
     */
    public void synchronizeProperties(EndpointArtifact endPointArtifact, Set<String> modifiedProperties) {
        String r_destination = endPointArtifact.getR_destination();
        NameUrlPair accessPoint = endPointArtifact.getAccessPoint();

        //there are two java properties for destination (URI): r_destination and accessPoint
        //if both are modified, r_destination wins
        if (modifiedProperties!=null && (!modifiedProperties.contains("accessPoint") || !modifiedProperties.contains("r_destination"))) {
            if (modifiedProperties.contains("accessPoint")) {
                if (accessPoint == null) {
                    endPointArtifact.setR_destination(null);
                } else {
                    endPointArtifact.setR_destination(accessPoint.getUrl());
                }
            } else if (modifiedProperties.contains("r_destination")) {
                if (accessPoint == null) {
                    accessPoint = new NameUrlPair();
                }
                accessPoint.setUrl(r_destination);
                endPointArtifact.setAccessPoint(accessPoint);
            }
        } else {
            // Reached when the set is null or holds both names, and then r_destination is copied
            // into the access point.
            if (accessPoint == null) {
                accessPoint = new NameUrlPair();
            }
            accessPoint.setUrl(r_destination);
            endPointArtifact.setAccessPoint(accessPoint);
        }
    }

    /**
     * The cursor is expected on the element that holds the TIBCO children, and after each section
     * it is moved back to that element so the next toChild lookup starts from the same place.
     */
    public void endpointTransform(XmlCursor cursor, EndpointArtifact endpointArtifact) {
        //address
        String destination = endpointArtifact.getR_destination();
        Category destCat = endpointArtifact.getR_destinationType();

        String destinationType;
        if (CategoryConstants.JMS_DESTINATION_TYPE_QUEUE.equals(destCat)) {
            destinationType = "queue";
        } else if (CategoryConstants.JMS_DESTINATION_TYPE_TOPIC.equals(destCat)) {
            destinationType = "topic";
        } else {
            destinationType = UNKNOWN;
        }

        // A missing child is created at the end of the current element; beginElement leaves the
        // cursor inside the new element, and toParent moves it onto that element, matching the
        // position a successful toChild would give.
        if (!cursor.toChild(TibcoJmsTargetAddress.QNAME)) {
            cursor.toEndToken();
            cursor.beginElement(TibcoJmsTargetAddress.QNAME);
            cursor.toParent();
        }
        // Replaces the element's text with the destination, and the destination attribute is
        // always written, using "unknown" when the type category is not recognised.
        cursor.setTextValue(destination);
        cursor.setAttributeText(new QName("destination"), destinationType);
        cursor.toParent();


        //connection factory
        String connectionFactory = endpointArtifact.getR_connectionFactory();
        if (!cursor.toChild(TibcoJmsConnectionFactory.QNAME)) {
            cursor.toEndToken();
            cursor.beginElement(TibcoJmsConnectionFactory.QNAME);
            cursor.toParent();
        }
        cursor.setTextValue(connectionFactory);
        cursor.toParent();


        //jndi parameters
        if (cursor.toChild(TibcoJndiContext.QNAME)) {
            cursor.removeXmlContents();
        } else {
            cursor.toEndToken();
            cursor.beginElement(TibcoJndiContext.QNAME);
            cursor.toParent();
        }
        // update jndi properties
        List<NameValuePair> jndiProperties = endpointArtifact.getR_jndiParameterGroup();
        if (jndiProperties!=null && jndiProperties.size() > 0) {
            for (NameValuePair nvp : jndiProperties) {
                // Each property is appended after the earlier ones, keeping the artifact's list
                // order; every property gets the fixed type "java.lang.String" whatever its value.
                cursor.toEndToken();
                cursor.beginElement(TibcoJndiProperty.QNAME);
                cursor.toParent();
                cursor.setAttributeText(new QName("name"), nvp.getName());
                cursor.setAttributeText(new QName("type"), "java.lang.String");
                cursor.setTextValue(nvp.getVal());
                // Returns from the property to the context element so the next toEndToken appends
                // inside the context.
                cursor.toParent();
            }
        }
        // Leaves the context element, so the cursor ends on the same element where it started.
        cursor.toParent();
    }

}
