package com.hp.systinet.publishing.wsdl.model.jms.tibco;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Tibco JNDI context element, on wsdl:service or wsdl:port.
 */
public class TibcoJndiContext {
    /** Namespace of the Tibco JNDI elements. */
    public static final String NAMESPACE = "http://www.tibco.com/namespaces/ws/2004/soap/apis/jndi";
    public static final QName QNAME = new QName(NAMESPACE, "context");

    private final List<TibcoJndiProperty> tibcoJndiProperties;

    public TibcoJndiContext(List<TibcoJndiProperty> tibcoJndiProperties) {
        this.tibcoJndiProperties = tibcoJndiProperties;
    }

    /**
     * The property children in document order, empty when there are none.
     */
    public List<TibcoJndiProperty> getTibcoJndiProperties() {
        return tibcoJndiProperties;
    }
}
