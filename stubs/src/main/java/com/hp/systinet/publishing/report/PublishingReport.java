// Stand-in for the host server: the report of a publishing run; its lines go to the console.
package com.hp.systinet.publishing.report;

import com.hp.systinet.report.ExecutionReportWriter;

import org.systinet.platform.sdm.xsd.artifact.ReportArtifact;

public class PublishingReport extends ReportArtifact implements ExecutionReportWriter {
    public PublishingReport(String path) {
        super(path);
    }

    public String getId() {
        return getPath();
    }

    public void write(String line) {
        System.out.println(line);
    }
}
