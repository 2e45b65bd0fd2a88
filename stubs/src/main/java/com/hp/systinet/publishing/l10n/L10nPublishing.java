// Stand-in for the host server: the publishing framework's messages.
package com.hp.systinet.publishing.l10n;

import com.hp.systinet.l10n.L10nMessage;

public class L10nPublishing extends L10nMessage {
    private static final String BUNDLE = "com.hp.systinet.publishing.l10n.L10nPublishing";

    public L10nPublishing(String key) {
        super(BUNDLE, key, null);
    }

    public L10nPublishing(String key, Object[] args) {
        super(BUNDLE, key, args);
    }
}
