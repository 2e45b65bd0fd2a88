/*
 * Runs one WSDL publishing task in the background. setToolInfo supplies the run configuration, and
 * prepare links the inherited report writer to the WSDL publisher. execute then dispatches on the
 * publishing method, builds a PublisherResult and saves it through the publisher. For the two
 * methods driven by publisher input, it first fills a ServiceSelection, either automatically or
 * through a request and response stored on the execution report, where the WSDLs and services to
 * use are chosen. stop halts the publisher and waits for it.
 */
package com.hp.systinet.publishing.wsdl.async.impl;

import com.hp.systinet.platform.userevent.task.TaskEventType;
import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.publishing.async.impl.PublishingAbstractTool;
import com.hp.systinet.publishing.report.PublishingReport;
import com.hp.systinet.publishing.wsdl.ServiceSelection;
import com.hp.systinet.publishing.wsdl.WsdlPublishing;
import com.hp.systinet.publishing.wsdl.WsdlPublishingRequestResponse;
import com.hp.systinet.report.ExecutionReportService;
import com.systinet.platform.tool.EventAwareTool;
import com.systinet.platform.tool.Selector;
import com.systinet.platform.tool.ToolException;
import com.systinet.platform.tool.ToolInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.systinet.platform.sdm.xsd.artifact.ReportArtifact;

/**
 * Async tool for publishing/re-publishing WSDLs.
 */
public class PublishingWsdlTool extends PublishingAbstractTool implements EventAwareTool {
    /**
     * Bean name.
     */
    public static final String BEAN_NAME = "sc-publishing-wsdl.publishingWsdlTool";
    /**
     * Configuration of this tool run.
     */
    private PublishingWsdlToolInfo toolInfo;

    private WsdlPublishing wsdlPublishing;

    @Autowired
    private ExecutionReportService executionReportService;

    @Override
    public final void prepare(String userName, Selector selector, String toolArtifactPath, ReportArtifact reportArtifact) throws ToolException {
        super.prepare(userName, selector, toolArtifactPath, reportArtifact);
        // reportWriter is only available after super.prepare, so this line must stay after that
        // call.
        wsdlPublishing.getPublisher().setExecutionReportWriter(reportWriter);
    }

    /**
     * Indicates whether user has to be asked by web form about WSDL or Service selection.
     * @param ss service selection
     * @param asyncWsdlPublishingMethod publishing method
     * @return indicates whether user has to be asked
     */
    private boolean mustAsk(ServiceSelection ss, AsyncWsdlPublishingMethod asyncWsdlPublishingMethod) {
        // Returns false only when the choice is unambiguous. For adding an implementation that
        // means exactly one WSDL record; for changing the implementation WSDL it means one WSDL
        // with exactly one service name. A single WSDL declaring two services therefore returns
        // true, and so does any other method.
        if (AsyncWsdlPublishingMethod.ADD_IMPL_TO_BUSINESS_SERVICE == asyncWsdlPublishingMethod) {
            if (ss.listWsdlRecords().size() == 1) {
                return false;
            }
        } else if (AsyncWsdlPublishingMethod.CHANGE_IMPLEMENTATION_WSDL == asyncWsdlPublishingMethod) {
            if (ss.listWsdlRecords().size() == 1) {
                PublisherRecord pr = ss.listWsdlRecords().get(0);
                if (ss.listServiceNames(pr).size() == 1) {
                     return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks whether a single WSDL is present. If there are more asks through HTTP what to do.
     *
     * @param ss service selection
     * @param indexReportArtifactPath path to the index report
     * @param asyncWsdlPublishingMethod publishing method
     */
    private void selectOneWsdl(ServiceSelection ss, String indexReportArtifactPath, AsyncWsdlPublishingMethod asyncWsdlPublishingMethod) {
        List<PublisherRecord> list = ss.listWsdlRecords();
        // With no WSDL records nothing is selected and no request is stored.
        if (list.size() == 0) return;

        if (mustAsk(ss, asyncWsdlPublishingMethod)) {
            // Looks up the PublishingReport entries under the index report path; the first one
            // carries the request and response.
            List<PublishingReport> reports = executionReportService.findReport(indexReportArtifactPath, PublishingReport.class);
            WsdlPublishingRequestResponse wprr = new WsdlPublishingRequestResponse();
            // The request maps each WSDL location path to its service names; the HashSet drops
            // duplicate names.
            for (PublisherRecord publisherRecord : list) {
                wprr.addItem(
                         publisherRecord.getLocationPath(),
                         new HashSet<String>(ss.listServiceNames(
                                 publisherRecord))
                );
            }

            PublishingReport pr = reports.get(0);
            // The request is serialized with SerializationUtils and stored under the report id, so
            // whoever answers can read it.
            executionReportService.setRequest(
                     pr.getId(),
                     SerializationUtils.serialize(wprr)
            );

            // The response is read back from the same report id and deserialized into the same
            // request/response type.
            wprr = (WsdlPublishingRequestResponse) SerializationUtils.deserialize(
                     executionReportService.getResponse(
                             pr.getId(),
                             0L
                     )
            );

            // Only the location paths present in the response are added, each with its chosen
            // service names. WSDLs left out of the answer stay unselected.
            for (String locationPath : wprr.getSelectedItems().keySet()) {
                PublisherRecord publisherRecord = ss.getPublisherResult().getRecordByLocation(locationPath);
                ss.addToSelection(
                     publisherRecord,
                     new ArrayList((Collection) wprr.getSelectedItems().get(locationPath))
                );
            }
        } else {
            // The unambiguous case selects every WSDL and service without asking.
            ss.addAll();
        }
    }


    public void execute(String userName, Selector selector, String taskArtifactPath, String toolArtifactPath, String indexReportArtifactPath) throws ToolException {
        PublisherResult publisherResult = null;

        // The meaning of the tool info UUID depends on the method. It is the business service for
        // adding an implementation, the SOAP service for changing its WSDL, and the WSDL for a new
        // implementation.
        if (AsyncWsdlPublishingMethod.ADD_IMPL_TO_BUSINESS_SERVICE == toolInfo.getPublishingMethod()) {
            ServiceSelection ss = wsdlPublishing.initServiceSelection(toolInfo.getPublisherInput());
            selectOneWsdl(ss, indexReportArtifactPath, toolInfo.getPublishingMethod());
            publisherResult = wsdlPublishing.prepareAddImplToBusinessService(toolInfo.getUuid(), ss);
        } else if (AsyncWsdlPublishingMethod.CHANGE_IMPLEMENTATION_WSDL == toolInfo.getPublishingMethod()) {
            ServiceSelection ss = wsdlPublishing.initServiceSelection(toolInfo.getPublisherInput());
            selectOneWsdl(ss, indexReportArtifactPath, toolInfo.getPublishingMethod());
            publisherResult = wsdlPublishing.prepareChangeImplementationWsdl(toolInfo.getUuid(), ss);
        } else if (AsyncWsdlPublishingMethod.NEW_IMPLEMENTATION == toolInfo.getPublishingMethod()) {
            publisherResult = wsdlPublishing.prepareNewImpl(toolInfo.getUuid());
        }
        // The prepared result reaches the repository only through this save.
        wsdlPublishing.getPublisher().save(publisherResult);
    }


    /**
     * Blocks until the publisher has stopped; an interrupt surfaces as InterruptedException.
     */
    public void stop() throws InterruptedException {
        wsdlPublishing.getPublisher().stopAndWait();
    }


    public String processResource(String userName, String resourcePath, String toolArtifactPath) throws ToolException {
        // Processing single resources is not supported. Every call throws a ToolException wrapping
        // UnsupportedOperationException.
        throw new ToolException(new UnsupportedOperationException());
    }

    public void setToolInfo(ToolInfo toolInfo) {
        // The cast requires a PublishingWsdlToolInfo; any other ToolInfo raises
        // ClassCastException.
        this.toolInfo = (PublishingWsdlToolInfo) toolInfo;
    }

    public TaskEventType getTaskEventType() {
        return TaskEventType.IMPORT_FILE;
    }

    @Required
    public void setWsdlPublishing(WsdlPublishing wsdlPublishing) {
        this.wsdlPublishing = wsdlPublishing;
    }
}
