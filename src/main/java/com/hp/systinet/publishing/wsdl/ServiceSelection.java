package com.hp.systinet.publishing.wsdl;

import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.PublisherResult;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The WSDL records of a prepared run, and the services chosen of each.
 */
public interface ServiceSelection {

    List<PublisherRecord> listWsdlRecords();

    /**
     * The record's service names, as QName objects.
     */
    List listServiceNames(PublisherRecord wsdlRecord);

    void addToSelection(PublisherRecord wsdlRecord, List<QName> serviceNames);

    void addAll();

    PublisherResult getPublisherResult();
}
