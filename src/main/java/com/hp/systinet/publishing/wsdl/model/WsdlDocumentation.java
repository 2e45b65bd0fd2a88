package com.hp.systinet.publishing.wsdl.model;

/**
 * A wsdl:documentation element.
 */
public class WsdlDocumentation {
    private final String value;

    WsdlDocumentation(String value) {
        this.value = value;
    }

    /**
     * The text of the element.
     */
    public String getValue() {
        return value;
    }
}
