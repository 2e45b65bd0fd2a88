// Stand-in for the host server: a publishing option shown as radio buttons.
package com.hp.systinet.publishing.options;

import com.hp.systinet.lang.Pair;

import java.util.Map;

public class RadioOption extends ElementaryOption {
    RadioOption(String id, String caption, String hint, Map<String, Pair<String, String>> entries, String selected) {
        super(id, caption, hint, entries, selected);
    }
}
