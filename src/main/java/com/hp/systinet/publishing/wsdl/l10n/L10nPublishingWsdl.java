package com.hp.systinet.publishing.wsdl.l10n;

import com.hp.systinet.l10n.L10nMessage;

/**
 * Messages of the WSDL publishing module.
 */
public class L10nPublishingWsdl extends L10nMessage {
    private static final String BUNDLE = "com.hp.systinet.publishing.wsdl.l10n.L10nPublishingWsdl";

    public L10nPublishingWsdl(String key, Object... args) {
        super(BUNDLE, key, args);
    }
}
