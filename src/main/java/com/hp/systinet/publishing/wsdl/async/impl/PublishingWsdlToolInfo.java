package com.hp.systinet.publishing.wsdl.async.impl;

import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.systinet.platform.tool.ToolInfo;

/**
 * Configuration for a run of the tool publishing WSDLs.
 */
public class PublishingWsdlToolInfo implements ToolInfo {
    /**
     * Publishing method.
     * @see   PublishingWsdlTool
     */
    private final AsyncWsdlPublishingMethod publishingMethod;

    /** 
     * UUID of the WSDL artifact, or Web Service artifact. 
     */
    private final Uuid uuid;

    /**
     * Publisher input structure.
     */
    private final PublisherInput publisherInput;

    /**
     * Constructor.
     *
     * @param uuid the WSDL artifact, or Web Service UUID
     * @param pi publisher input
     * @param publishingMethod publishing Method
     */
    public PublishingWsdlToolInfo(Uuid uuid, PublisherInput pi, AsyncWsdlPublishingMethod publishingMethod) {
        // The fields are final and not checked. AsyncWsdlPublishingImpl passes a null publisher
        // input for NEW_IMPLEMENTATION.
        this.uuid = uuid;
        this. publisherInput = pi;
        this. publishingMethod = publishingMethod;
    }

    /**
     * Links this configuration to PublishingWsdlTool through its bean name.
     */
    public String getToolBeanName() {
        return PublishingWsdlTool.BEAN_NAME;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public PublisherInput getPublisherInput() {
        return publisherInput;
    }

    public AsyncWsdlPublishingMethod getPublishingMethod() {
        return publishingMethod;
    }
}
