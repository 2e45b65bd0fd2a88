package com.hp.systinet.publishing.wsdl.model;

/**
 * An HTTP binding element of a wsdl:binding.
 */
public class HttpBinding {
    private final String verb;

    HttpBinding(String verb) {
        this.verb = verb;
    }

    /**
     * The verb attribute, null when absent.
     */
    public String getVerb() {
        return verb;
    }
}
