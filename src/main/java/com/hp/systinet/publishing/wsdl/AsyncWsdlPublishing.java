package com.hp.systinet.publishing.wsdl;

import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.systinet.platform.tool.ToolException;

/**
 * WSDL publishing as tool runs. Each method returns the path of the run's index report.
 */
public interface AsyncWsdlPublishing {

    String addImplToBusinessService(PublisherInput publisherInput, Uuid businessServiceUuid) throws ToolException;

    String changeImplementationWsdl(PublisherInput publisherInput, Uuid soapServiceUuid) throws ToolException;

    String newImplementation(Uuid wsdlUuid) throws ToolException;
}
