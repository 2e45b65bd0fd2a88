// Stand-in for the host server: an artifact's identifier.
package com.hp.systinet.repository.sdm.properties;

import java.io.Serializable;
import java.util.UUID;

public final class Uuid implements Serializable {
    private final String value;

    public Uuid(String value) {
        this.value = value;
    }

    public static Uuid generate() {
        return new Uuid(UUID.randomUUID().toString());
    }

    public boolean equals(Object o) {
        return o instanceof Uuid && value.equals(((Uuid) o).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
