/*
 * Groups a WSDL definition, one of its services and the publisher record they came from, so the
 * three travel as one value. The fields are set only in the constructor and there are no setters,
 * so a record never changes after it is created; null arguments are stored as given.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.wsdl.model.WsdlDefinition;
import com.hp.systinet.publishing.wsdl.model.WsdlService;

/**
 * Container of WSDL definition, WSDL service and publisher record related to this service
 */
class ServiceRecord {
    private WsdlDefinition wsdlDefinition;
    private WsdlService wsdlService;
    private PublisherRecord publisherRecord;

    public ServiceRecord(WsdlDefinition wsdlDefinition, WsdlService wsdlService, PublisherRecord publisherRecord) {
        this.wsdlDefinition = wsdlDefinition;
        this.wsdlService = wsdlService;
        this.publisherRecord = publisherRecord;
    }

    public WsdlDefinition getWsdlDefinition() {
        return wsdlDefinition;
    }

    public WsdlService getWsdlService() {
        return wsdlService;
    }

    public PublisherRecord getPublisherRecord() {
        return publisherRecord;
    }
}
