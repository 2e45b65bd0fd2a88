// Stand-in for the host server: asks for a document's endpoints of one environment.
package com.hp.systinet.repository.location;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Set;

public class EnvironmentTransformation {
    public static final String NAME = "environment";

    private final String environment;
    private final Set<Uuid> wsUuids;

    public EnvironmentTransformation(String environment, Set<Uuid> wsUuids) {
        this.environment = environment;
        this.wsUuids = wsUuids;
    }

    public String getEnvironment() {
        return environment;
    }

    /** The web services that the download was asked for. */
    public Set<Uuid> getWsUuids() {
        return wsUuids;
    }
}
