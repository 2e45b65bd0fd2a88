// Stand-in for the host server: the operation artifact.
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.List;

public class HpsoaOperationArtifact extends ArtifactBase {
    public HpsoaOperationArtifact() {
        super("hpsoaOperationArtifact");
    }

    public String getOperationName() {
        return getStringProperty("operationName");
    }

    public void setOperationName(String operationName) {
        setStringProperty("operationName", operationName);
    }

    public void setInputTypesGroup(List<String> types) {
        setGroup("inputTypes", types);
    }

    public void setOutputTypesGroup(List<String> types) {
        setGroup("outputTypes", types);
    }

    public void setFaultTypesGroup(List<String> types) {
        setGroup("faultTypes", types);
    }
}
