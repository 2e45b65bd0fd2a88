// Stand-in for the host server: what starting a tool run gives: where its report is.
package com.systinet.platform.tool;

public class ToolRun {
    public final String indexReportArtifactPath;

    public ToolRun(String indexReportArtifactPath) {
        this.indexReportArtifactPath = indexReportArtifactPath;
    }
}
