package com.hp.systinet.publishing.wsdl.model;

/**
 * A SOAP 1.1 or SOAP 1.2 binding element of a wsdl:binding.
 */
public class SoapBinding {
    private final String transport;

    SoapBinding(String transport) {
        this.transport = transport;
    }

    /**
     * The transport attribute, null when absent.
     */
    public String getTransport() {
        return transport;
    }
}
