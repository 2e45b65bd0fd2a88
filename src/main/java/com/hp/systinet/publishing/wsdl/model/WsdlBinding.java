package com.hp.systinet.publishing.wsdl.model;

import com.hp.systinet.publishing.wsdl.model.jms.tibco.TibcoJmsBinding;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A wsdl:binding with its SOAP, HTTP and Tibco JMS binding elements.
 */
public class WsdlBinding {
    private final QName portType;
    private SoapBinding soapBinding;
    private HttpBinding httpBinding;
    private TibcoJmsBinding tibcoJmsBinding;

    WsdlBinding(Element el) {
        portType = WsdlDefinition.qName(el, "type");
        for (Element child : WsdlDefinition.children(el, null, "binding")) {
            String ns = child.getNamespaceURI();
            if (WsdlDefinition.SOAP_NS.equals(ns) || WsdlDefinition.SOAP12_NS.equals(ns)) {
                soapBinding = new SoapBinding(WsdlDefinition.attr(child, "transport"));
            } else if (WsdlDefinition.HTTP_NS.equals(ns)) {
                httpBinding = new HttpBinding(WsdlDefinition.attr(child, "verb"));
            } else if (TibcoJmsBinding.NAMESPACE.equals(ns)) {
                tibcoJmsBinding = new TibcoJmsBinding(child.getAttribute("messageFormat"));
            }
        }
    }

    /**
     * The QName of the port type (the type attribute), null when absent.
     */
    public QName getPortType() {
        return portType;
    }

    public SoapBinding getSoapBinding() {
        return soapBinding;
    }

    public HttpBinding getHttpBinding() {
        return httpBinding;
    }

    public TibcoJmsBinding getTibcoJmsBinding() {
        return tibcoJmsBinding;
    }
}
