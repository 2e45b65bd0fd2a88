package com.hp.systinet.publishing.wsdl.exception;

import com.hp.systinet.publishing.wsdl.l10n.L10nPublishingWsdl;

/**
 * Changing a web service's WSDL needs exactly one WSDL selected.
 */
public class NoWsdlSelected extends RuntimeException {
    public NoWsdlSelected() {
        super(new L10nPublishingWsdl("no_wsdl_selected").getString());
    }
}
