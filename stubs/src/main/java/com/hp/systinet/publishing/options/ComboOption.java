// Stand-in for the host server: a publishing option shown as a drop-down list.
package com.hp.systinet.publishing.options;

import com.hp.systinet.lang.Pair;

import java.util.Map;

public class ComboOption extends ElementaryOption {
    ComboOption(String id, String caption, String hint, Map<String, Pair<String, String>> entries, String selected) {
        super(id, caption, hint, entries, selected);
    }
}
