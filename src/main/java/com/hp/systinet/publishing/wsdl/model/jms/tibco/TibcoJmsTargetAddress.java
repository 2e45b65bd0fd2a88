package com.hp.systinet.publishing.wsdl.model.jms.tibco;

import javax.xml.namespace.QName;

/**
 * Tibco JMS target address element of a wsdl:port.
 */
public class TibcoJmsTargetAddress {
    public static final QName QNAME = new QName(TibcoJmsBinding.NAMESPACE, "targetAddress");

    private final String value;
    private final String destination;

    public TibcoJmsTargetAddress(String value, String destination) {
        this.value = value;
        this.destination = destination;
    }

    /**
     * The text of the element: the destination name.
     */
    public String getValue() {
        return value;
    }

    /**
     * The destination attribute (queue or topic), null when absent.
     */
    public String getDestination() {
        return destination;
    }
}
