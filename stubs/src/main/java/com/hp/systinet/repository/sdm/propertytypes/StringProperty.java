// Stand-in for the host server: a text property value.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.PropertyValue;

public class StringProperty implements PropertyValue {
    private final String value;

    public StringProperty(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof StringProperty && value.equals(((StringProperty) o).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
