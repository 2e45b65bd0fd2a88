// Stand-in for the host server: base of the publishing tools: prepare points the report writer at the run's report.
package com.hp.systinet.publishing.async.impl;

import com.hp.systinet.report.ExecutionReportWriter;
import com.systinet.platform.tool.Selector;
import com.systinet.platform.tool.Tool;
import com.systinet.platform.tool.ToolException;

import org.systinet.platform.sdm.xsd.artifact.ReportArtifact;

public abstract class PublishingAbstractTool implements Tool {
    protected ExecutionReportWriter reportWriter;

    public void prepare(String userName, Selector selector, String toolArtifactPath, ReportArtifact reportArtifact) throws ToolException {
        reportWriter = (ExecutionReportWriter) reportArtifact;
    }
}
