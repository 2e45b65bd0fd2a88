package com.hp.systinet.publishing.wsdl;

import com.hp.systinet.publishing.Publisher;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Publishes WSDLs: prepares a run of the publisher that creates web services, endpoints,
 * operations and business services. The caller saves the result through the publisher.
 */
public interface WsdlPublishing {

    Publisher getPublisher();

    ServiceSelection initServiceSelection(PublisherInput publisherInput);

    PublisherResult prepareAddImplToBusinessService(Uuid businessServiceUuid, ServiceSelection serviceSelection);

    PublisherResult prepareChangeImplementationWsdl(Uuid soapServiceUuid, ServiceSelection serviceSelection);

    PublisherResult prepareNewImpl(Uuid wsdlArtifactUuid);

    /**
     * @param serviceNames services to publish; null for all
     */
    PublisherResult prepareNewImpl(PublisherInput publisherInput, List<QName> serviceNames);
}
