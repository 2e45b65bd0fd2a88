package com.hp.systinet.publishing.wsdl.model.jms.tibco;

import javax.xml.namespace.QName;

/**
 * Tibco JMS connection factory element, on wsdl:service or wsdl:port.
 */
public class TibcoJmsConnectionFactory {
    public static final QName QNAME = new QName(TibcoJmsBinding.NAMESPACE, "connectionFactory");

    private final String value;

    public TibcoJmsConnectionFactory(String value) {
        this.value = value;
    }

    /**
     * The text of the element.
     */
    public String getValue() {
        return value;
    }
}
