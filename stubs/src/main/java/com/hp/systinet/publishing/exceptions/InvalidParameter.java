// Stand-in for the host server: a publishing call given an argument it cannot use.
package com.hp.systinet.publishing.exceptions;

import com.hp.systinet.publishing.l10n.L10nPublishing;

public class InvalidParameter extends RuntimeException {
    public InvalidParameter(L10nPublishing message) {
        super(message.getString());
    }
}
