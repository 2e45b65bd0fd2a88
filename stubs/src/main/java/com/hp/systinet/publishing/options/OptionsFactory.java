// Stand-in for the host server: makes publishing options.
package com.hp.systinet.publishing.options;

import com.hp.systinet.lang.Pair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptionsFactory {
    public Options createOptions(String id, String caption, List<ElementaryOption> options, Set<String> artifactTypes) {
        return new Options(id, caption, options, artifactTypes);
    }

    /** Entries: key to (caption, hint). A selected key that is not an entry is refused. */
    public RadioOption createRadio(String id, String caption, String hint, Map<String, Pair<String, String>> entries,
            String selected) {
        return new RadioOption(id, caption, hint, entries, selected);
    }

    public ComboOption createCombo(String id, String caption, String hint,
            LinkedHashMap<String, Pair<String, String>> entries, String selected) {
        return new ComboOption(id, caption, hint, entries, selected);
    }
}
