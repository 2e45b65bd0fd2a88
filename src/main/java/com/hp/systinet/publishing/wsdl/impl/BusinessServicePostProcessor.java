/*
 * Links published WebService records to BusinessService records and returns the BusinessService
 * records it creates. If no business service was set, each valid WebService is attached to a
 * business service with its own name, found in the repository or newly created. Otherwise, every
 * WebService whose primary record is in wsdlRecords is appended to the given business service. A
 * BusinessService record is marked changed only when it is new or gains a WebService it lacks.
 * setBusinessServiceArtifact and setWsdlRecords configure the run; append mode needs wsdlRecords.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.ProcessorDescriptor;
import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.extensibility.Processor;
import com.hp.systinet.publishing.options.Options;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.publishing.wsdl.WsdlOptions;
import com.hp.systinet.publishing.wsdl.l10n.L10nPublishingWsdl;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.BusinessServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

/**
 * The PostProcessor adds created WebService to the appended BusinessService or creates new BusinessService
 */
@ProcessorDescriptor(type = Processor.Type.POST)
public class BusinessServicePostProcessor extends PluginBase implements Processor {

    private ArtifactFactory artifactFactory;

    /**
     * Chooses the mode of process: when null, services are matched by name; otherwise all matching
     * WebServices are appended here.
     */
    private BusinessServiceArtifact businessServiceArtifact;

    /**
     * Read only in append mode, to keep WebServices whose primary record is one of these.
     */
    private List<PublisherRecord> wsdlRecords;

    public BusinessServicePostProcessor() {
        // The display name comes from a localization key.
        super(new L10nPublishingWsdl("name_business_service_post_processor").getString());
    }

    @Required
    public void setArtifactFactory(ArtifactFactory artifactFactory) {
        this.artifactFactory = artifactFactory;
    }

    public void setBusinessServiceArtifact(BusinessServiceArtifact businessServiceArtifact) {
        this.businessServiceArtifact = businessServiceArtifact;
    }

    public void setWsdlRecords(List<PublisherRecord> wsdlRecords) {
        this.wsdlRecords = wsdlRecords;
    }

    public List<PublisherRecord> process(List<PublisherRecord> records, List<Options> optionsList, Processor.Type type) {
        WsdlOptions wsdlOptions = getWsdlOptionsFactory().fromOptionsList(optionsList);
        // When options disable creating a business service and no target is given, there is
        // nothing to do and an empty list is returned.
        if (!wsdlOptions.isCreatingBusinessService() && businessServiceArtifact == null) return Collections.emptyList();

        // bsMap holds one record per service name within this call. Two WebServices both named
        // "Foo" share one BusinessService record, and the repository is searched only once.
        Map<String, PublisherRecord> bsMap = new HashMap<String, PublisherRecord>();
        List<PublisherRecord> list = new ArrayList<PublisherRecord>();
        PublisherRecord bsRec = null;

        for (PublisherRecord record : records) {
            if (!(record.getArtifact() instanceof WebServiceArtifact)) continue;

            if (businessServiceArtifact == null) { // create/append
                // Invalid WebServices are not attached in name-matching mode.
                if (ResourceStatus.INVALID.equals(record.getStatus())) continue;

                String name = record.getArtifact().getName();
                bsRec = bsMap.get(name);
                if (bsRec == null) {
                    BusinessServiceArtifact bsa = findBusinessServiceArtifact(name);
                    if (bsa == null) {
                        bsa = createBusinessServiceArtifact(name);
                        // A newly created business service takes its service type from the
                        // options, and its record has status NEW.
                        bsa.setR_serviceType(wsdlOptions.getServiceType());
                        bsRec = getPublishingLib().createRecord(bsa, ResourceStatus.NEW, record);
                    } else {
                        // An existing business service gets an IDENTICAL record with its "service"
                        // property set incremental.
                        bsRec = getPublishingLib().createRecord(bsa, ResourceStatus.IDENTICAL, record);
                        getPublishingLib().setIncremental(bsRec, "service", true);
                    }
                    bsMap.put(name, bsRec);
                    list.add(bsRec);
                }

                // add relationship
                getPublishingLib().addReference(bsRec, record, "service");

                // mark BusinessService as changed to be published (if it doesn't contain this WebService yet or the WebService is new)
                if (!ResourceStatus.NEW.equals(record.getStatus()) &&
                        containsTarget(((BusinessServiceArtifact)bsRec.getArtifact()).getServiceGroup(), record.getArtifact().get_uuid())) {
                    // Marking is skipped only when both hold: the WebService is not NEW, and the
                    // found business service already references its UUID. A NEW WebService always
                    // marks the record.
                    continue;
                }
                bsRec.markArtifactChanged();
            } else { // append all
                // Append mode ignores WebServices not produced from the given WSDL records.
                if (!wsdlRecords.contains(record.getPrimaryRecord())) continue;

                // One record for the target is created lazily and shared by all later WebServices.
                // If none qualify, the returned list stays empty.
                if (bsRec == null) {
                    bsRec = getPublishingLib().createRecord(businessServiceArtifact, ResourceStatus.IDENTICAL, record);
                    list.add(bsRec);
                }

                // add relationship
                getPublishingLib().addReference(bsRec, record, "service");

                // mark BusinessService as incremental
                getPublishingLib().setIncremental(bsRec, "service", true);

                // mark BusinessService as changed to be published (if it doesn't contain this WebService yet or the WebService is new)
                if (ResourceStatus.NEW.equals(record.getStatus()) ||
                        !containsTarget(businessServiceArtifact.getServiceGroup(), record.getArtifact().get_uuid())) {
                    // Here the condition is the reverse of the one in name-matching mode, so
                    // marking happens when the WebService is NEW or is missing from the group.
                    bsRec.markArtifactChanged();
                }
            }
        }
        return list;
    }

    /**
     * Scans the group linearly, comparing each relationship's target id with the UUID; uuid must
     * be non-null because equals is called on it.
     */
    private boolean containsTarget(List<DocumentRelationship> list, Uuid uuid) {
        for (DocumentRelationship rel : list) {
            if (uuid.equals(rel.getTargetId())) return true;
        }
        return false;
    }

    /**
     * Returns the first non-deleted business service with exactly this name, or null. The
     * "service" part is fetched because containsTarget later reads its service group.
     */
    private BusinessServiceArtifact findBusinessServiceArtifact(String name) {
        FindCommand find = new FindCommand("businessServiceArtifact");
        find.setFilter(new PropertyFilter("name", name).
                combineAnd(new PropertyFilter("_deleted", false)));
        find.setArtifactPartSelector(new ArtifactPartSelector(new String[]{"version", "service"}));
        List<ArtifactBase> list = getRepositoryService().findArtifacts(find);
        if (!list.isEmpty()) {
            return (BusinessServiceArtifact) list.get(0);
        } else {
            return null;
        }
    }

    private BusinessServiceArtifact createBusinessServiceArtifact(String name) {
        // Only the name is set here; the artifact is not stored by this method.
        BusinessServiceArtifact businessServiceArtifact = (BusinessServiceArtifact) artifactFactory.newArtifact(BusinessServiceArtifact.class);
        businessServiceArtifact.setName(name);
        return businessServiceArtifact;
    }
}
