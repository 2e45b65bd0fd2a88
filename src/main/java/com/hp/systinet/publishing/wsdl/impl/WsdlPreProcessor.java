/*
 * PRE processor that, when decomposition is enabled, adds WSDL documents linked to the published
 * ones by imports. process indexes the records by UUID and collects data for WSDL records that
 * lack a definition. It then walks upward from changed WSDLs to the documents that import them,
 * and downward from those WSDLs and every other non-new WSDL to the documents they import.
 * Repository artifacts not yet in the batch get new IDENTICAL records; a shared UUID map keeps any
 * document from being recorded twice across both walks. Records with a wsdlDefinition then get a
 * complete definition attached, and only the added records are returned.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.ProcessorDescriptor;
import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.extensibility.Processor;
import com.hp.systinet.publishing.options.Options;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.publishing.wsdl.l10n.L10nPublishingWsdl;
import com.hp.systinet.publishing.wsdl.model.CompleteServiceWsdlDefinition;
import com.hp.systinet.publishing.wsdl.model.WsdlService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * PRE Processor that adds WSDLs related by imports to the published WSDLs
 * and attaches complete WSDL definitions to the records.
 */
@ProcessorDescriptor(type = Processor.Type.PRE)
public class WsdlPreProcessor extends PluginBase implements Processor {

    public WsdlPreProcessor() {
        super(new L10nPublishingWsdl("name_wsdl_pre_processor").toString());
    }

    public List<PublisherRecord> process(List<PublisherRecord> records, List<Options> optionsList,
            Type type) {

        // With decomposition NONE, nothing is added and no complete definitions are attached.
        if (!getWsdlOptionsFactory().fromOptionsList(optionsList)
                .isDecomposingWebServices()) {
            // no decomposition - do nothing
            return Collections.emptyList();
        }

        // Shared by both traversals, so a document reached by the upward walk is reused, not
        // recreated, in the downward walk.
        Map<Uuid, PublisherRecord> uuids = new HashMap<Uuid, PublisherRecord>();

        // collect wsdl documents
        LinkedList<PublisherRecord> wsdls = new LinkedList<PublisherRecord>();
        for (PublisherRecord record : records) {
            if ((record.getArtifact() != null)
                    && (record.getArtifact().get_uuid() != null)) {
                uuids.put(record.getArtifact().get_uuid(), record);
            }
            if (record.getArtifact() instanceof WsdlArtifact) {

                if (record.get("wsdlDefinition") == null) {
                    // wsdl definition not set
                    getPublishingLib().collectData(record);
                }

                // NEW records are not traversal roots, but they stay in uuids and still receive
                // complete definitions below.
                if (!ResourceStatus.NEW.equals(record.getStatus())) {
                    // new resources are not traversed here
                    wsdls.add(record);
                }
            }
        }

        // add records of related wsdls
        List<PublisherRecord> addedRecords = addParentsOfModifiedWsdls(wsdls,
                uuids);
        // Runs after the parent walk, because the parents it added are also roots here;
        // addedRecords is appended to in place.
        addChildrenOfAllWsdls(addedRecords, wsdls, uuids);

        // Both lists are processed, although only the added records are returned to the caller.
        setCompleteDefinition(records);
        setCompleteDefinition(addedRecords);

        return addedRecords;
    }

    private void addChildrenOfAllWsdls(List<PublisherRecord> addedRecords,
            List<PublisherRecord> wsdls, Map<Uuid, PublisherRecord> uuids) {
        LinkedList<PublisherRecord> todo = new LinkedList<PublisherRecord>(wsdls);
        todo.addAll(addedRecords);

        // Seeded with the roots' UUIDs, so a root reached again as a child is not queued a second
        // time.
        Set<Uuid> done = new HashSet<Uuid>();
        for (PublisherRecord wsdl : todo) {
            done.add(wsdl.getUuid());
        }

        while (!todo.isEmpty()) {
            PublisherRecord record = todo.removeFirst();

            List<Relation> children = Utils.fetch(
                    getRepositoryService(),
                    record.getArtifact(),
                    "importedWsdlDocument").getMultiRelationProperty(
                    "importedWsdlDocument");

            for (Relation child : children) {
                Uuid childId = child.getTargetId();
               
                // done.add returns false for an ID already seen, which breaks import cycles: if A
                // imports B and B imports A, B is queued once and A is not re-queued.
                if (childId != null && done.add(childId)) {
                    PublisherRecord childRecord = uuids.get(childId);

                    // A child already in the batch needs no new record or reference, but it is
                    // still traversed.
                    if (childRecord == null) {
                        // new record - create
                        ArtifactBase art = getRepositoryService().getArtifact(
                                childId);

                        // The UUID of a non-WSDL target stays in done, so the artifact is not
                        // fetched again.
                        if (!(art instanceof WsdlArtifact)) {
                            // relation to some non-wsdl (it can be a
                            // violation, but we ignore it)
                            continue;
                        }

                        Utils.fetch(getRepositoryService(), art, "location", 
                                        "importedWsdlDocument", "syncLastChecked");
                        
                        childRecord = getPublishingLib().createRecord(art,
                                ResourceStatus.IDENTICAL);
                        getPublishingLib().collectData(childRecord);
                        
                        // The reference runs from the importing record to the imported child; the
                        // parent walk adds references in the same direction.
                        getPublishingLib().addReference(record, childRecord, 
                        		"importedWsdlDocument");
                        
                        addedRecords.add(childRecord);
                        uuids.put(childId, childRecord);
                    }

                    // An INVALID record is still marked done, but its imports are not followed.
                    if (!ResourceStatus.INVALID.equals(childRecord.getStatus())) {
                        // do not take children from invalid resource
                        todo.add(childRecord);
                    }
                }
            }
        }
    }

    /**
     * Starts only from CHANGED WSDLs and follows wsdlImportedBy relations, whose source is the
     * importing document. It returns the records it created, for use by the child walk.
     */
    private List<PublisherRecord> addParentsOfModifiedWsdls(
            List<PublisherRecord> wsdls, Map<Uuid, PublisherRecord> uuids) {
        List<PublisherRecord> addedRecords = new ArrayList<PublisherRecord>();

        // collect modified wsdls
        LinkedList<PublisherRecord> todo = new LinkedList<PublisherRecord>();
        Set<Uuid> done = new HashSet<Uuid>();
        for (PublisherRecord wsdl : wsdls) {
            if (ResourceStatus.CHANGED.equals(wsdl.getStatus())) {
                // only changed WSDLs
                todo.add(wsdl);
                done.add(wsdl.getUuid());
            }
        }

        while (!todo.isEmpty()) {
            PublisherRecord record = todo.removeFirst();

            List<Relation> parents = Utils.fetch(
                    getRepositoryService(),
                    record.getArtifact(),
                    "wsdlImportedBy",
                    "importedWsdlDocument").getMultiRelationProperty(
                    "wsdlImportedBy");

            for (Relation parent : parents) {
                Uuid parentId = parent.getSourceId();

                if (done.add(parentId)) {

                    PublisherRecord parentRecord = uuids.get(parentId);

                    if (parentRecord == null) {
                        // new record - create
                        ArtifactBase art = getRepositoryService().getArtifact(
                                parentId);

                        if (!(art instanceof WsdlArtifact)) {
                            // relation to some non-wsdl (it can be a
                            // violation, but we ignore it)
                            continue;
                        }

                        // Also loads importedWsdlDocument, so the child walk can later read the
                        // parent's imports.
                        Utils.fetch(getRepositoryService(), art, "location", 
                                        "wsdlImportedBy", "importedWsdlDocument", "syncLastChecked");
                        
                        parentRecord = getPublishingLib().createRecord(art,
                                ResourceStatus.IDENTICAL);
                        getPublishingLib().collectData(parentRecord);
                        
                        // The argument order makes the new parent the importer and the current
                        // record the imported document.
                        getPublishingLib().addReference(parentRecord, record,  
                        		"importedWsdlDocument");
                        
                        addedRecords.add(parentRecord);
                        uuids.put(parentId, parentRecord);
                    }

                    if (!ResourceStatus.INVALID.equals(parentRecord.getStatus())) {
                        // do not take parents from invalid resource
                        todo.add(parentRecord);
                    }
                }
            }
        }

        return addedRecords;
    }

    /**
     * Builds a complete definition from the record and lists the QNames of its WSDL services, in
     * the order getWsdlServices returns them.
     */
    public static List<QName> getWsdlServices(PublisherRecord record) {
        CompleteServiceWsdlDefinition completeServiceWsdlDefinition = new CompleteServiceWsdlDefinition(
                record);

        return getWsdlServices(completeServiceWsdlDefinition);
    }

    private static List<QName> getWsdlServices(
            CompleteServiceWsdlDefinition completeServiceWsdlDefinition) {
        List<QName> serviceNames = new ArrayList<QName>();

        for (WsdlService wsdlService : completeServiceWsdlDefinition.getWsdlServices()) {
            serviceNames.add(wsdlService.getQName());
        }
        return serviceNames;
    }

    /**
     * Records without a wsdlDefinition are skipped; the others get the definition stored under
     * "completeWsdlDefinition".
     */
    private void setCompleteDefinition(List<PublisherRecord> records) {
      for (PublisherRecord record : records) {
          if (record.get("wsdlDefinition") != null) {
              CompleteServiceWsdlDefinition completeServiceWsdlDefinition = new CompleteServiceWsdlDefinition(record);
              getPublishingLib().addToData(record,"completeWsdlDefinition", completeServiceWsdlDefinition);
          }  
       }
    }
}
