package com.hp.systinet.publishing.wsdl.model.jms.tibco;

import javax.xml.namespace.QName;

/**
 * Tibco SOAP over JMS binding element, a child of wsdl:binding.
 */
public class TibcoJmsBinding {
    /** Namespace of the Tibco JMS binding elements. */
    public static final String NAMESPACE = "http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS";
    public static final QName QNAME = new QName(NAMESPACE, "binding");

    private final String messageFormat;

    public TibcoJmsBinding(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    /**
     * The messageFormat attribute, empty when absent.
     */
    public String getMessageFormat() {
        return messageFormat;
    }
}
