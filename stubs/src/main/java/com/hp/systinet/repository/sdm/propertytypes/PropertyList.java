// Stand-in for the host server: the value of a multi-valued property.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.PropertyValue;

import java.util.ArrayList;
import java.util.Collection;

public class PropertyList<T> extends ArrayList<T> implements PropertyValue {
    public PropertyList() {
    }

    public PropertyList(Collection<? extends T> values) {
        super(values);
    }
}
