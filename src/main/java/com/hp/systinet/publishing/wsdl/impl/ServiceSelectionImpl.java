/*
 * Tracks which WSDL services of a publishing result a caller has chosen. The constructor keeps
 * only the records whose stored definition has services. Selections are kept per record as
 * insertion-ordered QName sets, and the package-private getters pass them and the input name on.
 * The checked add accepts only records and names that are on offer, while addAll skips the check
 * because it takes every offered name.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.publishing.wsdl.ServiceSelection;
import com.hp.systinet.publishing.wsdl.model.WsdlDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

class ServiceSelectionImpl implements ServiceSelection {
    private PublisherResult publisherResult;
    private String inputName;
    private List<PublisherRecord> wsdlRecords;
    private Map<PublisherRecord, Set<QName>> selection;


    ServiceSelectionImpl(PublisherResult publisherResult, String inputName) {
        this.publisherResult = publisherResult;
        this.inputName = inputName;
        this.selection = new LinkedHashMap<PublisherRecord, Set<QName>>();
        this.wsdlRecords = new ArrayList<PublisherRecord>();
        // wsdlRecords is built only here and never rebuilt, so it reflects the result as it stood
        // at construction.
        for (PublisherRecord publisherRecord : publisherResult.list()) {
            if (hasWsdlService(publisherRecord)) {
                wsdlRecords.add(publisherRecord);
            }
        }
    }

    public List<PublisherRecord> listWsdlRecords() {
        return wsdlRecords;
    }

    public List<QName> listServiceNames(PublisherRecord wsdlRecord) {
        return WsdlPreProcessor.getWsdlServices(wsdlRecord);
    }

    public void addToSelection(PublisherRecord wsdlRecord, List<QName> serviceNames) {
        // Both conditions must hold; otherwise an IllegalStateException without a message is
        // thrown and the selection stays unchanged.
        if (this.wsdlRecords.contains(wsdlRecord) && listServiceNames(wsdlRecord).containsAll(serviceNames)) {
            addToSelectionNoCheck(wsdlRecord, serviceNames);
        } else {
            throw new IllegalStateException();
        }
    }

    public void addToSelection(PublisherRecord wsdlRecord, QName serviceName) {
        addToSelection(wsdlRecord, Arrays.asList(serviceName));
    }

    public void addAll() {
        for (PublisherRecord wsdlRecord : wsdlRecords) {
            addToSelectionNoCheck(wsdlRecord, listServiceNames(wsdlRecord));
        }
    }

    public void clear() {
        selection.clear();
    }

    public PublisherResult getPublisherResult() {
        return publisherResult;
    }

    List<PublisherRecord> listSelectedWsdlRecords() {
        // Returns a read-only copy, so later changes to the selection do not show in it, unlike
        // getSelection, which exposes the live map.
        return Collections.unmodifiableList(new ArrayList<PublisherRecord>(selection.keySet()));
    }

    Map<PublisherRecord, Set<QName>> getSelection() {
        return selection;
    }

    private void addToSelectionNoCheck(PublisherRecord wsdlRecord, List<QName> serviceNames) {
        // An empty name list adds nothing, so a record never appears with an empty set. Repeated
        // calls merge: selecting [A] and then [A, B] for one record leaves {A, B}.
        if (serviceNames.isEmpty()) {
            return;
        }
        Set<QName> services = selection.get(wsdlRecord);
        if (services == null) {
            services = new LinkedHashSet<QName>();
            selection.put(wsdlRecord, services);
        }
        services.addAll(serviceNames);
    }

    private boolean hasWsdlService(PublisherRecord publisherRecord) {
        // INVALID records are dropped before their definition is inspected; otherwise the
        // 'wsdlDefinition' entry must exist and list at least one service.
        if (ResourceStatus.INVALID.equals(publisherRecord.getStatus())) {
            return false;
        }
        WsdlDefinition wsdlDefinition = (WsdlDefinition) publisherRecord.get("wsdlDefinition");
        return wsdlDefinition != null && wsdlDefinition.getWsdlServices() != null && !wsdlDefinition.getWsdlServices().isEmpty();
    }

    String getInputName() {
        return inputName;
    }
}
