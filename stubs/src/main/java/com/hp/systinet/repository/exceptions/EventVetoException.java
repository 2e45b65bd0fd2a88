// Stand-in for the host server: a listener's veto that stops a save.
package com.hp.systinet.repository.exceptions;

import com.hp.systinet.l10n.L10nMessage;

public class EventVetoException extends Exception {
    public EventVetoException(L10nMessage message) {
        super(message.getString());
    }
}
