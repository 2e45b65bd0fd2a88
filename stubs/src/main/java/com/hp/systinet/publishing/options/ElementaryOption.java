// Stand-in for the host server: one publishing option: a key chosen among entries that each have a caption and a hint.
package com.hp.systinet.publishing.options;

import com.hp.systinet.lang.Pair;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ElementaryOption {
    private final String id;
    private final String caption;
    private final String hint;
    private final Map<String, Pair<String, String>> entries;
    private String selectedKey;

    ElementaryOption(String id, String caption, String hint, Map<String, Pair<String, String>> entries,
            String selected) {
        this.id = id;
        this.caption = caption;
        this.hint = hint;
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<String, Pair<String, String>>(entries));
        if (selected != null) {
            selectKey(selected);
        }
    }

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getHint() {
        return hint;
    }

    /** Key to (caption, hint), in the order given. */
    public Map<String, Pair<String, String>> getEntries() {
        return entries;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    public void selectKey(String key) {
        if (!entries.containsKey(key)) {
            throw new IllegalArgumentException(key + " is not one of " + entries.keySet());
        }
        selectedKey = key;
    }
}
