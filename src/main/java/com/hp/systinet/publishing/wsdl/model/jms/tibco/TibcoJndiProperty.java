package com.hp.systinet.publishing.wsdl.model.jms.tibco;

import javax.xml.namespace.QName;

/**
 * Property of a Tibco JNDI context.
 */
public class TibcoJndiProperty {
    public static final QName QNAME = new QName(TibcoJndiContext.NAMESPACE, "property");

    private final String name;
    private final String value;

    public TibcoJndiProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The name attribute, null when absent.
     */
    public String getName() {
        return name;
    }

    /**
     * The text of the element.
     */
    public String getValue() {
        return value;
    }
}
