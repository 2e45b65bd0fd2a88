/*
 * Turns a WSDL input or a stored WSDL artifact into a publishing result by driving an injected
 * Publisher, whose decomposer and post-processor are looked up by bean name and configured before
 * each run. The selection-based operations start with initServiceSelection, which runs
 * publisher.prepare once and wraps the result. prepareAddImplToBusinessService and
 * prepareChangeImplementationWsdl then reuse that result: they disable every record not reachable
 * from the selected WSDL records, set the service filter and target artifacts, and only then call
 * doProcessing. prepareImpl and prepareNewImpl skip the selection step and go through the shared
 * prepare helper.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.Publisher;
import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.publishing.exceptions.InvalidParameter;
import com.hp.systinet.publishing.l10n.L10nPublishing;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.publishing.util.RepositoryUrlHelper;
import com.hp.systinet.publishing.wsdl.ServiceSelection;
import com.hp.systinet.publishing.wsdl.WsdlOptions;
import com.hp.systinet.publishing.wsdl.WsdlOptionsFactory;
import com.hp.systinet.publishing.wsdl.WsdlPublishing;
import com.hp.systinet.publishing.wsdl.exception.NoServiceSelected;
import com.hp.systinet.publishing.wsdl.exception.NoWsdlSelected;
import com.hp.systinet.publishing.wsdl.model.WsdlDefinition;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.location.LocationPathFactory;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.exceptions.ArtifactPartNotInitializedException;
import com.hp.systinet.repository.sdm.generated.artifacts.BusinessServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Class for creating WS artifacts from WSDL.
 */
public class WsdlPublishingImpl implements WsdlPublishing {

    private static final Log log = LogFactory.getLog(WsdlPublishingImpl.class);

    /**
     * Bean names of the decomposer and the processor associated with the {@link Publisher}.
     */
    private static final String WSDL_DECOMPOSER = "sc-publishing-wsdl.wsdlDecomposer";

    /**
     * Bean name of the post-processor that receives the business service and the selected WSDL
     * records in prepareAddImplToBusinessService.
     */
    private static final String BUSINESS_SERVICE_POST_PROCESSOR = "sc-publishing-wsdl.businessServicePostProcessor";

    private Publisher publisher;
    private RepositoryService repositoryService;
    private WsdlOptionsFactory wsdlOptionsFactory;
    private RepositoryUrlHelper repositoryUrlHelper;
    private LocationPathFactory locationPathFactory;
    
    @Required
    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setWsdlOptionsFactory(WsdlOptionsFactory wsdlOptionsFactory) {
        this.wsdlOptionsFactory = wsdlOptionsFactory;
    }

    @Required
    public void setRepositoryUrlHelper(RepositoryUrlHelper repositoryUrlHelper) {
        this.repositoryUrlHelper = repositoryUrlHelper;
    }

    @Required
    public void setLocationPathFactory(LocationPathFactory locationPathFactory) {
        this.locationPathFactory = locationPathFactory;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    /**
     * Builds a new options object from the publisher's option list on each call, so edits to the
     * returned object reach the publisher only through setWsdlOptions.
     */
    public WsdlOptions getWsdlOptions() {
        return wsdlOptionsFactory.fromOptionsList(publisher.getOptionsList());
    }
    
    public void setWsdlOptions(WsdlOptions wsdlOptions) {
        publisher.setOptions(wsdlOptionsFactory.toOptions(wsdlOptions));
    }
    
    /**
     * The prepared result is stored inside the selection so that the later prepare methods reuse
     * it instead of preparing the input again.
     */
    public ServiceSelection initServiceSelection(PublisherInput publisherInput) {
        PublisherResult publisherResult = publisher.prepare(publisherInput, false);
        return new ServiceSelectionImpl(publisherResult, publisherInput.getName());
    }

    public PublisherResult prepareAddImplToBusinessService(Uuid businessServiceUuid, ServiceSelection serviceSelection) {
        // Only the listed parts are requested, and the generic result is cast here, so an artifact
        // of another type fails with ClassCastException at this line.
        BusinessServiceArtifact businessService = (BusinessServiceArtifact) getArtifact(businessServiceUuid, getBusinessServicePropertyNames());
        ServiceSelectionImpl sel = (ServiceSelectionImpl) serviceSelection;

        PublisherResult presult = sel.getPublisherResult();
        presult.setTaskName(new L10nPublishing("publishing.task.name.addimpltobusiness_P2", new Object[]{businessService.getName(), sel.getInputName()}).getString());
        
        List<PublisherRecord> wsdlRecords = sel.listSelectedWsdlRecords();
        // Records that the selected WSDL records do not reach are disabled, so processing leaves
        // them out.
        retainReferenced(sel.getPublisherResult(), wsdlRecords);

        BusinessServicePostProcessor businessPostProcessor = (BusinessServicePostProcessor) publisher.getProcessor(BUSINESS_SERVICE_POST_PROCESSOR);
        businessPostProcessor.setBusinessServiceArtifact(businessService);
        businessPostProcessor.setWsdlRecords(wsdlRecords);
        
        WsdlDecomposer wsdlDecomposer = (WsdlDecomposer) publisher.getDecomposer(WSDL_DECOMPOSER);
        // The filter is keyed by WSDL definition rather than by record, which is why the selection
        // is converted first.
        wsdlDecomposer.setServiceNameFilter(convertSelection(sel.getSelection()));
        
        presult.setCreationDomainId(businessService.get_domainId());
        
        // Processing uses the post-processor, decomposer and domain configured above, so those
        // calls must stay before this one.
        publisher.doProcessing(presult);
        
        return presult;
    }

    public PublisherResult prepareChangeImplementationWsdl(Uuid soapServiceUuid, ServiceSelection serviceSelection) {
        WebServiceArtifact soapService = (WebServiceArtifact) getArtifact(soapServiceUuid, getWebServiceArtifactPropertyNames());
        ServiceSelectionImpl sel = (ServiceSelectionImpl) serviceSelection;
        
        PublisherResult presult = sel.getPublisherResult();
        List<PublisherRecord> wsdlRecords = sel.listSelectedWsdlRecords();
        // Exactly one WSDL record is required: selecting zero or two records throws
        // NoWsdlSelected.
        if (wsdlRecords.size() != 1) {
            throw new NoWsdlSelected();
        }
        // The selection must have one key whose set holds one QName; for example, one WSDL with
        // two selected services, or with an empty set, throws NoServiceSelected.
        if (sel.getSelection().keySet().size() != 1 || sel.getSelection().values().iterator().next().size() != 1) {
            throw new NoServiceSelected();
        }
        
        // An empty definition group selects the "upload" task name, otherwise the "update" one.
        if (soapService.getDefinitionGroup().isEmpty()) {
            presult.setTaskName(new L10nPublishing("publishing.task.name.changeimplwsdl.upload_P2", new Object[]{soapService.getName(), sel.getInputName()}).getString());
        } else {
            presult.setTaskName(new L10nPublishing("publishing.task.name.changeimplwsdl.update_P2", new Object[]{soapService.getName(), sel.getInputName()}).getString());
        }

        retainReferenced(sel.getPublisherResult(), wsdlRecords);

        WsdlDecomposer wsdlDecomposer = (WsdlDecomposer) publisher.getDecomposer(WSDL_DECOMPOSER);
        wsdlDecomposer.setWebServiceArtifact(soapService);
        wsdlDecomposer.setServiceNameFilter(convertSelection(sel.getSelection()));
        
        // When business-service creation is on, decomposition is forced to IMPLEMENTATIONS and
        // written back to the publisher, so later getWsdlOptions calls also see the change.
        WsdlOptions wsdlOptions = getWsdlOptions();
        if (wsdlOptions.isCreatingBusinessService()) {
            wsdlOptions.setDecomposition(WsdlOptions.DecompositionType.IMPLEMENTATIONS);
            setWsdlOptions(wsdlOptions);
        }
        
        publisher.doProcessing(presult);
        
        return presult;
    }

    public PublisherResult prepareNewImpl(Uuid wsdlArtifactUuid) {
        // A null name list means the decomposer filter is not set by prepare.
        return prepareImpl(wsdlArtifactUuid, null);
    }

    public PublisherResult prepareImpl(Uuid wsdlArtifactUuid, List<QName> serviceNames) throws RepositoryException {
        // The whole artifact is loaded without a part selector; a missing artifact gives
        // InvalidParameter.
        WsdlArtifact wsdlArtifact = (WsdlArtifact) repositoryService.getArtifact(wsdlArtifactUuid);
        if (wsdlArtifact == null) {
            throw new InvalidParameter(new L10nPublishing("artifact_notfound_P1", new Object[] { wsdlArtifactUuid }));
        }
        String taskName = new L10nPublishing("publishing.task.name.createnewimpl_wsdl_P1", new Object[]{wsdlArtifact.getName()}).getString();
        String location = locationForArtifact(wsdlArtifact);
        // The repository URL is derived from the artifact's location path, and the input is built
        // from that URL and the raw location.
        String url = repositoryUrlHelper.getRepositoryUrlFromLocationPath(locationPathFactory.newLocationPath(location));
        PublisherInput publisherInput = new PublisherInput(url, location);
        return prepare(taskName, publisherInput, serviceNames);
    }

    public PublisherResult prepareNewImpl(PublisherInput publisherInput, List<QName> serviceNames)
            throws RepositoryException {
        String taskName = new L10nPublishing("publishing.task.name.createnewimpl_P1", new Object[]{publisherInput.getName()}).getString();
        return prepare(taskName, publisherInput, serviceNames);
    }

    /**
     * Shared path for new implementations: it prepares the input, names the task, optionally
     * filters services and processes.
     */
    private PublisherResult prepare(String taskName, PublisherInput publisherInput, List<QName> serviceNames) {
        PublisherResult presult = publisher.prepare(publisherInput, false);
        presult.setTaskName(taskName);

        WsdlDecomposer wsdlDecomposer = (WsdlDecomposer) publisher.getDecomposer(WSDL_DECOMPOSER);
        if (serviceNames != null) {
            // The filter is a single entry keyed by a null definition and holding a copy of the
            // names; for example, [a, b, a] becomes {null: {a, b}}.
            wsdlDecomposer.setServiceNameFilter(Collections.singletonMap((WsdlDefinition) null, new HashSet<QName>(serviceNames)));
        }
        publisher.doProcessing(presult);
        
        return presult;
    }

    /**
     * Rekeys the selection by each record's "wsdlDefinition" value; if two records hold the same
     * definition, the one iterated last replaces the other.
     */
    private Map<WsdlDefinition, Set<QName>> convertSelection(Map<PublisherRecord, Set<QName>> map) {
        Map<WsdlDefinition, Set<QName>> ret = new HashMap<WsdlDefinition, Set<QName>>();
        for (PublisherRecord record : map.keySet()) {
            Set<QName> set = map.get(record);
            ret.put((WsdlDefinition) record.get("wsdlDefinition"), set);
        }
        return ret;
    }

    /**
     * Part names requested when loading the web service for prepareChangeImplementationWsdl.
     */
    private List<String> getWebServiceArtifactPropertyNames() {
        List<String> propertyNames = new ArrayList<String>();
        propertyNames.add("_deleted");
        propertyNames.add("serviceName");
        propertyNames.add("serviceNamespace");
        propertyNames.add("definition");
        propertyNames.add("endpoint");
        propertyNames.add("r_operation");
        propertyNames.add("inBusinessService");
        propertyNames.add("name");
        propertyNames.add("scaDefinition");
        return propertyNames;
    }
    
    private List<String> getBusinessServicePropertyNames() {
        List<String> propertyNames = new ArrayList<String>();
        propertyNames.add("_deleted");
        propertyNames.add("_domainId");
        propertyNames.add("service");
        propertyNames.add("providedBy");
        propertyNames.add("name");
        return propertyNames;
    }
    
    /**
     * Marks each record of the result as enabled only when it is reachable from the given records
     * through references. For example, if selected WSDL A references schema S and record B is
     * unrelated, then A and S are enabled and B is disabled.
     */
    private void retainReferenced(PublisherResult presult, List<PublisherRecord> precords) {
        Set<PublisherRecord> set = new HashSet<PublisherRecord>();
        for (PublisherRecord precord : precords) {
            walk(precord, set, false, false);
        }
        for (PublisherRecord r : presult.list()) {
            r.setEnabled(set.contains(r));
        }
    }
    
    /**
     * Depth-first traversal that stops at records already in the visited set, so reference cycles
     * end. With decomposedOnly, records that are not decomposed are neither added nor walked
     * through. bothDirections also follows parents.
     */
    private void walk(final PublisherRecord precord, final Set<PublisherRecord> visited, final boolean decomposedOnly, final boolean bothDirections) {
        if (decomposedOnly && !precord.isDecomposed()) {
            return;
        }
        if (!visited.add(precord)) {
            return;
        }
        for (PublisherRecord ref : precord.getReferences()) {
            walk(ref, visited, decomposedOnly, bothDirections);
        }
        if (bothDirections) {
            for (PublisherRecord ref : precord.getParents()) {
                walk(ref, visited, decomposedOnly, bothDirections);
            }
        }
    }
    
    private <T extends ArtifactBase> T getArtifact(Uuid uuid, List<String> propertyNames) {
        T ret = (T) repositoryService.getArtifact(uuid, new ArtifactPartSelector(propertyNames));
        // A null result becomes InvalidParameter carrying the uuid.
        if (ret == null) {
            throw new InvalidParameter(new L10nPublishing("artifact_notfound_P1", new Object[] { uuid }));
        }
        return ret;
    }
    
    /**
     * Reads the location from the artifact, and when that part was not loaded, fetches the name
     * and location parts again by uuid. A null location in either case throws InvalidParameter
     * naming the artifact.
     */
    private String locationForArtifact(final WsdlArtifact wsdlArtifact) {
        String location;
        try {
            location = wsdlArtifact.getLocation();
        } catch (ArtifactPartNotInitializedException exception) {
            // location part not loaded, fetch it explicitly
            List<String> propertyNames = new ArrayList<String>();
            propertyNames.add("name");
            propertyNames.add("location");
            location = repositoryService.getArtifact(wsdlArtifact.get_uuid(), new ArtifactPartSelector(propertyNames)).getStringProperty("location");
        }
        if (location == null) {
            throw new InvalidParameter(new L10nPublishing("invalid_artifact_P1", new Object[]{wsdlArtifact.getName()}));
        }
        return location;
    }
}
