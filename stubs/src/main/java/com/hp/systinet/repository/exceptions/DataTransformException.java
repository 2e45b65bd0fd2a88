// Stand-in for the host server: a failed transformation of a downloaded document.
package com.hp.systinet.repository.exceptions;

import com.hp.systinet.l10n.L10nMessage;

public class DataTransformException extends RuntimeException {
    public DataTransformException(L10nMessage message) {
        super(message.getString());
    }
}
