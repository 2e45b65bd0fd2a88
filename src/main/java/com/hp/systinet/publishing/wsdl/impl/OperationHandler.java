/*
 * Maps a WSDL operation to an HpsoaOperation artifact for the generic handler contract. It
 * declares the artifact class and handled properties, and matches existing artifacts by operation
 * name. It then copies name, description, port type, namespace and the input, output and fault
 * types.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.extensibility.ArtifactHandler;
import com.hp.systinet.publishing.wsdl.model.Operation;
import com.hp.systinet.repository.sdm.generated.artifacts.HpsoaOperationArtifact;

import java.util.ArrayList;
import java.util.List;

public class OperationHandler implements ArtifactHandler<HpsoaOperationArtifact, Operation> {

    public Class<HpsoaOperationArtifact> getArtifactClass() {
        return HpsoaOperationArtifact.class;
    }

    public List<String> getPropertyNames() {
        return getOperationPropertyNames();
    }

    public boolean setArtifactProperties(HpsoaOperationArtifact art, Operation item) {
        return setOperationArtifact(art, item);
    }

    public Matcher<HpsoaOperationArtifact> getMatcherForItem(Operation item) {
        return getOperationMatcher(item.getName());
    }

    private boolean setOperationArtifact(HpsoaOperationArtifact hpsoaOperationArtifact, Operation operation) {
        // The name and operationName fields both hold the operation name; the matcher compares
        // operationName.
        hpsoaOperationArtifact.setName(operation.getName());
        Utils.setValue(hpsoaOperationArtifact, "description", operation.getDescription(), null);
        hpsoaOperationArtifact.setOperationName(operation.getName());
        // The port type is taken from the operation's interface name.
        Utils.setValue(hpsoaOperationArtifact, "portType", operation.getInterfaceName(), null);
        Utils.setValue(hpsoaOperationArtifact, "targetNamespace", operation.getTargetNamespace(), null);
        // The type groups are copied from the operation as given.
        hpsoaOperationArtifact.setInputTypesGroup(operation.getInputTypes());
        hpsoaOperationArtifact.setOutputTypesGroup(operation.getOutputTypes());
        hpsoaOperationArtifact.setFaultTypesGroup(operation.getFaultTypes());
        // Always reports success.
        return true;
    }

    private Matcher<HpsoaOperationArtifact> getOperationMatcher(final String operationName) {
        return new Matcher<HpsoaOperationArtifact>() {
            public boolean matches(HpsoaOperationArtifact candidate) {
                // Matching uses the operation name only, so operations of the same name in
                // different port types match the same artifact.
                return  Utils.eq(candidate.getOperationName(), operationName);
            }
        };
    }

    private List<String> getOperationPropertyNames() {
        // A new list is built on each call, so callers may modify the result.
        List<String> propertyNames = new ArrayList<String>();
        propertyNames.add("_deleted");
        propertyNames.add("name");
        propertyNames.add("operationName");
        propertyNames.add("portType");
        propertyNames.add("targetNamespace");
        propertyNames.add("inputTypes");
        propertyNames.add("outputTypes");
        propertyNames.add("faultTypes");
        return propertyNames;
    }

}
