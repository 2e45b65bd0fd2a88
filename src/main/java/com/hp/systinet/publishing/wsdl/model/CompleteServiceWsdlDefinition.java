package com.hp.systinet.publishing.wsdl.model;

import com.hp.systinet.publishing.PublisherRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.xml.namespace.QName;

/**
 * The services of a record's WSDL definition, with bindings, port types and messages found in
 * that definition or in the definitions of the records that it imports, transitively.
 */
public class CompleteServiceWsdlDefinition {
    private final WsdlDefinition wsdlDefinition;
    private final List<WsdlDefinition> definitions = new ArrayList<WsdlDefinition>();
    private final List<WsdlService> wsdlServices = new ArrayList<WsdlService>();

    public CompleteServiceWsdlDefinition(PublisherRecord record) {
        wsdlDefinition = (WsdlDefinition) record.get("wsdlDefinition");
        collect(record, Collections.newSetFromMap(new IdentityHashMap<PublisherRecord, Boolean>()));
        if (wsdlDefinition != null) {
            for (WsdlService service : wsdlDefinition.getWsdlServices()) {
                wsdlServices.add(new WsdlService(service, name -> find(WsdlDefinition::getBindings, name)));
            }
        }
    }

    private void collect(PublisherRecord record, Set<PublisherRecord> visited) {
        if (record == null || !visited.add(record)) {
            return;
        }
        WsdlDefinition def = (WsdlDefinition) record.get("wsdlDefinition");
        if (def != null && !definitions.contains(def)) {
            definitions.add(def);
        }
        if (record.getReferences() != null) {
            for (PublisherRecord ref : record.getReferences()) {
                collect(ref, visited);
            }
        }
    }

    /**
     * The first entry with the given name, own definition first, then the imported ones.
     */
    private <T> T find(Function<WsdlDefinition, Map<QName, T>> map, QName name) {
        for (WsdlDefinition def : definitions) {
            T ret = map.apply(def).get(name);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }

    /**
     * The record's own definition, null when the record has none.
     */
    public WsdlDefinition getWsdlDefinition() {
        return wsdlDefinition;
    }

    public String getTargetNamespace() {
        return wsdlDefinition == null ? null : wsdlDefinition.getTargetNamespace();
    }

    /**
     * The services of the record's own definition, their ports bound across the imports.
     */
    public List<WsdlService> getWsdlServices() {
        return wsdlServices;
    }

    /**
     * The operations of the port types that the service's ports are bound to, each port type once
     * in port order. Empty for an unknown service.
     */
    public List<Operation> getOperations(QName serviceQName) {
        List<Operation> ret = new ArrayList<Operation>();
        Set<QName> seen = new HashSet<QName>();
        for (WsdlService service : wsdlServices) {
            if (!service.getQName().equals(serviceQName)) {
                continue;
            }
            for (WsdlPort port : service.getPorts()) {
                WsdlBinding binding = port.getWsdlBinding();
                if (binding == null || binding.getPortType() == null || !seen.add(binding.getPortType())) {
                    continue;
                }
                List<Operation> operations = find(WsdlDefinition::getPortTypes, binding.getPortType());
                if (operations != null) {
                    for (Operation op : operations) {
                        ret.add(new Operation(op, name -> find(WsdlDefinition::getMessages, name)));
                    }
                }
            }
        }
        return ret;
    }
}
