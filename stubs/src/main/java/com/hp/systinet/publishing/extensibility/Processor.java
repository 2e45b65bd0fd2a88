// Stand-in for the host server: a publishing plug-in that runs before or after decomposition and may add records.
package com.hp.systinet.publishing.extensibility;

import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.options.Options;

import java.util.List;

public interface Processor {
    enum Type {
        PRE, POST
    }

    List<PublisherRecord> process(List<PublisherRecord> records, List<Options> optionsList, Type type);
}
