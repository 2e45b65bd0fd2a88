// Stand-in for the host server: a taxonomy category; equal by taxonomy and value.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.PropertyValue;

import java.util.Objects;

public class Category implements PropertyValue {
    private final String taxonomyURI;
    private final String val;
    private final String name;

    public Category(String taxonomyURI, String val, String name) {
        this.taxonomyURI = taxonomyURI;
        this.val = val;
        this.name = name;
    }

    public String getTaxonomyURI() {
        return taxonomyURI;
    }

    public String getVal() {
        return val;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof Category && Objects.equals(taxonomyURI, ((Category) o).taxonomyURI)
                && Objects.equals(val, ((Category) o).val);
    }

    public int hashCode() {
        return Objects.hash(taxonomyURI, val);
    }

    public String toString() {
        return name;
    }
}
