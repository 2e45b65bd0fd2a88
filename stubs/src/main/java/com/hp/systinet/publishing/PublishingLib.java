// Stand-in for the host server: what publishing plug-ins use to make records, collect their data and relate them.
package com.hp.systinet.publishing;

import com.hp.systinet.publishing.extensibility.DataCollector;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.repository.sdm.ArtifactBase;

import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class PublishingLib implements ApplicationContextAware {
    private ApplicationContext context;

    public void setApplicationContext(ApplicationContext context) {
        this.context = context;
    }

    public PublisherRecord createRecord(ArtifactBase art, ResourceStatus status) {
        return new PublisherRecord(art, status, null);
    }

    public PublisherRecord createRecord(ArtifactBase art, ResourceStatus status, PublisherRecord primaryRecord) {
        return new PublisherRecord(art, status, primaryRecord);
    }

    /** Runs every data collector bean of the context (and its ancestors) on the record. */
    public void collectData(PublisherRecord record) {
        for (DataCollector collector
                : BeanFactoryUtils.beansOfTypeIncludingAncestors(context, DataCollector.class).values()) {
            collector.collectData(record);
        }
    }

    /**
     * On save, the reference becomes the relation from's artifact --relationName--> to's artifact; under a reverse name
     * (e.g. definitionOf) it is stored as the forward relation on to's artifact.
     */
    public void addReference(PublisherRecord from, PublisherRecord to, String relationName) {
        from.addReference(relationName, to);
    }

    public void addToData(PublisherRecord record, String key, Object value) {
        record.getData().put(key, value);
    }

    /** An incremental relation is added on save to what the artifact has; otherwise it replaces it. */
    public void setIncremental(PublisherRecord record, String relationName, boolean incremental) {
        record.setIncremental(relationName, incremental);
    }
}
