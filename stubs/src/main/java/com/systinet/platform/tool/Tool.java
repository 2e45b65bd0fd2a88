// Stand-in for the host server: a tool that the tool manager runs.
package com.systinet.platform.tool;

import org.systinet.platform.sdm.xsd.artifact.ReportArtifact;

public interface Tool {
    void setToolInfo(ToolInfo toolInfo);

    void prepare(String userName, Selector selector, String toolArtifactPath, ReportArtifact reportArtifact) throws ToolException;

    void execute(String userName, Selector selector, String taskArtifactPath, String toolArtifactPath, String indexReportArtifactPath) throws ToolException;

    void stop() throws InterruptedException;

    String processResource(String userName, String resourcePath, String toolArtifactPath) throws ToolException;
}
