package com.hp.systinet.publishing.wsdl.exception;

import com.hp.systinet.publishing.wsdl.l10n.L10nPublishingWsdl;

/**
 * Changing a web service's WSDL needs exactly one service selected.
 */
public class NoServiceSelected extends RuntimeException {
    public NoServiceSelected() {
        super(new L10nPublishingWsdl("no_service_selected").getString());
    }
}
