// Stand-in for the host server: a publishing plug-in that turns a record's collected data into related artifacts.
package com.hp.systinet.publishing.extensibility;

import com.hp.systinet.publishing.options.Options;
import com.hp.systinet.publishing.struct.DecomposedRelation;

import java.util.List;
import java.util.Map;

public interface Decomposer {
    /** The relations to publish from the record with this data; null for none. */
    @SuppressWarnings("rawtypes")
    List<DecomposedRelation> decompose(Map collectedData, List<Options> optionsList);
}
