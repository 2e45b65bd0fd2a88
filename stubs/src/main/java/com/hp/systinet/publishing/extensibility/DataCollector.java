// Stand-in for the host server: a publishing plug-in that the host calls when it collects a record's data.
package com.hp.systinet.publishing.extensibility;

import com.hp.systinet.publishing.PublisherRecord;

public interface DataCollector {
    void collectData(PublisherRecord record);
}
