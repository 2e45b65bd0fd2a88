/*
 * Decomposer plugin that turns a collected complete WSDL definition into a tree of relations: a
 * 'definitionOf' relation of web service records, each of which may carry 'endpoint' records for
 * its ports and 'r_operation' records for its operations, as the WSDL options allow. An optional
 * service name filter restricts which services appear; it is keyed by definition, with the null
 * key as fallback. An optional pre-set web service artifact can be bound to the first matching
 * record. getManaged reports which artifact properties this decomposer controls, and it needs
 * propertyGroupRegistry set beforehand.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.extensibility.Decomposer;
import com.hp.systinet.publishing.extensibility.ManagedProperty;
import com.hp.systinet.publishing.extensibility.ProvidesManagedProperty;
import com.hp.systinet.publishing.options.Options;
import com.hp.systinet.publishing.struct.DecomposedRecord;
import com.hp.systinet.publishing.struct.DecomposedRelation;
import com.hp.systinet.publishing.wsdl.WsdlOptions;
import com.hp.systinet.publishing.wsdl.jms.JmsPropertyTransformersFactory;
import com.hp.systinet.publishing.wsdl.l10n.L10nPublishingWsdl;
import com.hp.systinet.publishing.wsdl.model.CompleteServiceWsdlDefinition;
import com.hp.systinet.publishing.wsdl.model.Operation;
import com.hp.systinet.publishing.wsdl.model.WsdlDefinition;
import com.hp.systinet.publishing.wsdl.model.WsdlPort;
import com.hp.systinet.publishing.wsdl.model.WsdlService;
import com.hp.systinet.repository.sdm.PropertyGroupRegistry;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.apache.commons.lang.Validate;

public class WsdlDecomposer extends PluginBase implements Decomposer, ProvidesManagedProperty {
    private Map<WsdlDefinition, Set<QName>> serviceNameFilter;
    private WebServiceArtifact webServiceArtifact;
    private JmsPropertyTransformersFactory jmsPropertyTransformersFactory;
    private PropertyGroupRegistry propertyGroupRegistry;

    public WsdlDecomposer() {
        // The display name is a localized string; the id is assigned later from the Spring bean
        // name.
        super(new L10nPublishingWsdl("name_wsdl_decomposer").toString());
    }


    public void setServiceNameFilter(Map<WsdlDefinition, Set<QName>> serviceNameFilter) {
        this.serviceNameFilter = serviceNameFilter;
    }

    public void setWebServiceArtifact(WebServiceArtifact webServiceArtifact) {
        this.webServiceArtifact = webServiceArtifact;
    }

    public List<DecomposedRelation> decompose(Map collectedData, List<Options> optionsList) {
        // Returns null when there is no collected data or no 'completeWsdlDefinition' entry.
        if (collectedData != null) {
            CompleteServiceWsdlDefinition def = (CompleteServiceWsdlDefinition) collectedData.get("completeWsdlDefinition");
            if (def != null) {
                return decompose(def, getWsdlOptionsFactory().fromOptionsList(optionsList));
            }
        }

        return null;
    }


    private List<DecomposedRelation> decompose(CompleteServiceWsdlDefinition def, WsdlOptions wsdlOptions) {
        DecomposedRelation ret = null;
        Set<QName> qNameSet = getQNameSet(def.getWsdlDefinition());
        // An absent or empty name set means every service is taken, and only then does
        // setRemovedUnsynchronized get true; a filtered run passes false.
        boolean noNameFilter = qNameSet == null || qNameSet.isEmpty();


        // With web service decomposition disabled nothing is built and the method returns null,
        // even if endpoints or operations are enabled, because those relations hang off the
        // service records.
        if (wsdlOptions.isDecomposingWebServices()) {
            ret = new DecomposedRelation("definitionOf", new WebServiceHandler(def.getTargetNamespace(), jmsPropertyTransformersFactory), false);
            ret.setRemovedUnsynchronized(noNameFilter);

            List<WsdlService> wsdlServices = filterServices(def, qNameSet);
            for (WsdlService wsdlService : wsdlServices) {
                DecomposedRecord ds = new DecomposedRecord(wsdlService);
                ret.add(ds);

                if (wsdlOptions.isDecomposingEndpoints()) {
                    //endpoints
                    DecomposedRelation rel = new DecomposedRelation("endpoint", new EndpointHandler(jmsPropertyTransformersFactory), true);
                    ds.addRelation(rel);
                    for (WsdlPort port : wsdlService.getPorts()) {
                        rel.add(new DecomposedRecord(port));
                    }
                }

                if (wsdlOptions.isDecomposingOperations()) {
                    //operations
                    DecomposedRelation rel = new DecomposedRelation("r_operation", new OperationHandler(), true);
                    ds.addRelation(rel);
                    // Operations are looked up in the complete definition by the service's QName
                    // rather than read from the service itself.
                    for (Operation operation : def.getOperations(wsdlService.getQName())) {
                        rel.add(new DecomposedRecord(operation));
                    }
                }

                // the single given web service artifact is attached to the first record of the filtered definition
                if (webServiceArtifact != null) {
                    // Validate.isTrue throws IllegalArgumentException, so a pre-set artifact
                    // requires a filter with exactly one definition entry.
                    Validate.isTrue(serviceNameFilter != null);
                    Validate.isTrue(serviceNameFilter.size() == 1);
                    Validate.isTrue(serviceNameFilter.values().size() == 1);

                    if (def.getWsdlDefinition().equals(serviceNameFilter.keySet().iterator().next())) {
                        ds.setArtifact(webServiceArtifact);
                        // Leaving the loop here means services after the matching one are not
                        // decomposed at all. When the definition differs from the filter's key,
                        // the loop runs on and no record gets the artifact.
                        break;
                    }
                }
            }
        }

        if (ret != null) {
            return Arrays.asList(ret);
        } else {
            return null;
        }
    }


    private Set<QName> getQNameSet(WsdlDefinition wsdlDefinition) {
        // A definition without its own entry falls back to the entry under the null key, which
        // acts as a default filter for every definition; a key mapped to null yields null, which
        // means no filtering.
        if (serviceNameFilter == null) return null;

        if (serviceNameFilter.containsKey(wsdlDefinition)) {
            return serviceNameFilter.get(wsdlDefinition);
        } else {
            return serviceNameFilter.get(null);
        }
    }


    private List<WsdlService> filterServices(CompleteServiceWsdlDefinition wsdlDefinition, Set<QName> serviceNames) {
        List<WsdlService> ret = new ArrayList<WsdlService>();

        for (WsdlService wsdlService : wsdlDefinition.getWsdlServices()) {
            if (matches(wsdlDefinition.getTargetNamespace(), wsdlService, serviceNames)) {
                ret.add(wsdlService);
            }
        }

        return ret;
    }

    /**
     * A null or empty set matches every service. Otherwise the local part must equal the service
     * name, and the namespace must be empty or equal the definition's target namespace.
     */
    private boolean matches(String targetNs, WsdlService wsdlService, Set<QName> serviceNames) {
        if (serviceNames != null && !serviceNames.isEmpty()) {
            for (QName serviceName : serviceNames) {
                // Example with target namespace urn:a and a service named S: QName(urn:a, S) and
                // QName("", S) match it, while QName(urn:b, S) does not.
                if ((XMLConstants.NULL_NS_URI.equals(serviceName.getNamespaceURI()) || serviceName.getNamespaceURI().equals(targetNs)) && serviceName.getLocalPart().equals(wsdlService.getName())) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public Collection<ManagedProperty> getManaged() {
        // Endpoint properties are portName and accessPoint plus the SDM name of each property in
        // the hpSoaJmsProperties group, with duplicates dropped by the set; a null
        // propertyGroupRegistry makes this call fail.
        Set<String> endpointPropertyNames = new HashSet<String>(Arrays.asList("portName", "accessPoint"));
        for (PropertyDescriptor pd : propertyGroupRegistry.getPropertyGroupDescriptor("hpSoaJmsProperties").enumerateProperties()) {
            endpointPropertyNames.add(pd.getSdmName());
        }
        return Arrays.asList(
                new ManagedProperty("webServiceArtifact", new String[] {"definition", "endpoint", "r_operation", "serviceName", "targetNamespace"}),
                new ManagedProperty("endpointArtifact", endpointPropertyNames),
                new ManagedProperty("hpsoaOperationArtifact", new String[] {"portType", "targetNamespace", "inputTypes", "outputTypes", "errorTypes"})
        );
    }

    public void setJmsPropertyTransformersFactory(JmsPropertyTransformersFactory jmsPropertyTransformersFactory) {
        this.jmsPropertyTransformersFactory = jmsPropertyTransformersFactory;
    }

    public void setPropertyGroupRegistry(PropertyGroupRegistry propertyGroupRegistry) {
        this.propertyGroupRegistry = propertyGroupRegistry;
    }
}
