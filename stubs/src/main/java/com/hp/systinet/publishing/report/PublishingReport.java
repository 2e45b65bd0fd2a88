// Stand-in for the host server: the report of a publishing run; its lines go to the console too.
package com.hp.systinet.publishing.report;

import com.hp.systinet.report.ExecutionReportWriter;

import java.util.ArrayList;
import java.util.List;

import org.systinet.platform.sdm.xsd.artifact.ReportArtifact;

public class PublishingReport extends ReportArtifact implements ExecutionReportWriter {
    private final List<String> lines = new ArrayList<String>();

    public PublishingReport(String path) {
        super(path);
    }

    public String getId() {
        return getPath();
    }

    public List<String> getLines() {
        return lines;
    }

    public void write(String line) {
        lines.add(line);
        System.out.println(line);
    }
}
