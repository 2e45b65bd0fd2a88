// Stand-in for the host server: a report stored in the repository.
package org.systinet.platform.sdm.xsd.artifact;

public class ReportArtifact {
    private final String path;

    public ReportArtifact(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
