// Stand-in for the host server: a localized message: a key of a resource bundle with its arguments.
package com.hp.systinet.l10n;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

public abstract class L10nMessage {
    private final String bundle;
    private final String key;
    private final List<Object> args = new ArrayList<Object>();

    protected L10nMessage(String bundle, String key, Object[] args) {
        this.bundle = bundle;
        this.key = key;
        if (args != null) {
            this.args.addAll(Arrays.asList(args));
        }
    }

    public L10nMessage arg(Object arg) {
        args.add(arg);
        return this;
    }

    public String getString() {
        return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), args.toArray());
    }

    public String toString() {
        return getString();
    }
}
