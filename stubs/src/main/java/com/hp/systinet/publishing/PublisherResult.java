// Stand-in for the host server: the records of one publishing run.
package com.hp.systinet.publishing;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublisherResult {
    private final List<PublisherRecord> records = new ArrayList<PublisherRecord>();
    /** Related artifacts that decomposition no longer produces, deleted on save. */
    private final List<ArtifactBase> removed = new ArrayList<ArtifactBase>();
    private String taskName;
    private String creationDomainId;

    public List<PublisherRecord> list() {
        return Collections.unmodifiableList(records);
    }

    void add(PublisherRecord record) {
        if (!records.contains(record)) {
            records.add(record);
        }
    }

    List<ArtifactBase> getRemoved() {
        return removed;
    }

    public PublisherRecord getRecordByLocation(String location) {
        for (PublisherRecord record : records) {
            if (location != null && location.equals(record.getLocationPath())) {
                return record;
            }
        }
        return null;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getCreationDomainId() {
        return creationDomainId;
    }

    /** The domain that new artifacts are created in. */
    public void setCreationDomainId(String creationDomainId) {
        this.creationDomainId = creationDomainId;
    }
}
