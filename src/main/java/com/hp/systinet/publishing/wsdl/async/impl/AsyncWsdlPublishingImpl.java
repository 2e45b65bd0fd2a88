/*
 * Starts WSDL publishing work as background tasks. Each method builds a localized task name, then
 * wraps its UUID, its publisher input and a publishing method constant in a
 * PublishingWsdlToolInfo. It hands that to the ToolManager and returns the index report artifact
 * path of the started task; PublishingWsdlTool later does the actual work. The ToolManager must be
 * injected through setToolManager before any call.
 */
package com.hp.systinet.publishing.wsdl.async.impl;

import com.hp.systinet.publishing.l10n.L10nPublishing;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.publishing.wsdl.AsyncWsdlPublishing;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.systinet.platform.tool.SyncMode;
import com.systinet.platform.tool.ToolException;
import com.systinet.platform.tool.ToolManager;

import org.springframework.beans.factory.annotation.Required;

/**
 * Service implementation.
 */
public class AsyncWsdlPublishingImpl implements AsyncWsdlPublishing {
    /**
     * Tool manager.
     */
    private ToolManager toolManager;

    @Required
    public void setToolManager(final ToolManager toolManager) {
        this.toolManager = toolManager;
    }

    public String addImplToBusinessService(final PublisherInput publisherInput, final Uuid businessServiceUuid) throws ToolException {
        String taskName = new L10nPublishing("publishing.task.name.generic_P1", new Object[]{publisherInput.getName()}).toString();
        // The UUID passed here is the business service the new implementation is added to; execute
        // reads it back through getUuid.
        return toolManager.executeTaskAsyncLocally(taskName, " ", new PublishingWsdlToolInfo(businessServiceUuid, publisherInput, AsyncWsdlPublishingMethod.ADD_IMPL_TO_BUSINESS_SERVICE)).indexReportArtifactPath;
    }


    public String changeImplementationWsdl(PublisherInput publisherInput, Uuid soapServiceUuid) throws ToolException {
        String taskName = new L10nPublishing("publishing.task.name.generic_P1", new Object[]{publisherInput.getName()}).toString();
        // Unlike the other two methods, this one starts the task through executeFirstReportPhase
        // in asynchronous mode. The UUID is the SOAP service whose implementation WSDL changes.
        return toolManager.executeFirstReportPhase(SyncMode.ASYNC, 1, taskName, " ", new PublishingWsdlToolInfo(soapServiceUuid, publisherInput, AsyncWsdlPublishingMethod.CHANGE_IMPLEMENTATION_WSDL)).indexReportArtifactPath;
    }


    public String newImplementation(Uuid wsdlUuid) throws ToolException {
        // No publisher input exists here, so the WSDL UUID fills the task name. The tool info
        // carries null input, which the NEW_IMPLEMENTATION branch of execute never reads.
        String taskName = new L10nPublishing("publishing.task.name.generic_P1", new Object[]{wsdlUuid}).toString();
        return toolManager.executeTaskAsyncLocally(taskName, " ", new PublishingWsdlToolInfo(wsdlUuid, null, AsyncWsdlPublishingMethod.NEW_IMPLEMENTATION)).indexReportArtifactPath; 
    }

}
