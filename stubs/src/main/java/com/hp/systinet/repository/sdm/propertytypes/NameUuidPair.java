// Stand-in for the host server: a named reference to an artifact by its uuid.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Objects;

public class NameUuidPair implements PropertyValue {
    private final String name;
    private final Uuid uuid;

    public NameUuidPair(String name, Uuid uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public boolean equals(Object o) {
        return o instanceof NameUuidPair && Objects.equals(uuid, ((NameUuidPair) o).uuid);
    }

    public int hashCode() {
        return Objects.hashCode(uuid);
    }

    public String toString() {
        return name;
    }
}
