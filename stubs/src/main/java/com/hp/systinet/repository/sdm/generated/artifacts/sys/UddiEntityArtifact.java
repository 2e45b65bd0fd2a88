// Stand-in for the host server: the artifact that records an entity published to UDDI.
package com.hp.systinet.repository.sdm.generated.artifacts.sys;

import com.hp.systinet.repository.sdm.ArtifactBase;

public class UddiEntityArtifact extends ArtifactBase {
    public UddiEntityArtifact() {
        super("uddiEntityArtifact");
    }

    public String getUddiEntityKey() {
        return getStringProperty("uddiEntityKey");
    }
}
