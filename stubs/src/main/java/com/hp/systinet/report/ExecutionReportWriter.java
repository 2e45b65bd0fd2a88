// Stand-in for the host server: writes the lines of a run's report.
package com.hp.systinet.report;

public interface ExecutionReportWriter {
    void write(String line);
}
