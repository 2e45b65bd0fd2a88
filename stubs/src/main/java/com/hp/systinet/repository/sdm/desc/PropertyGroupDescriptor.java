// Stand-in for the host server: describes a named group of artifact properties.
package com.hp.systinet.repository.sdm.desc;

import java.util.List;

public class PropertyGroupDescriptor {
    private final List<PropertyDescriptor> properties;

    public PropertyGroupDescriptor(List<PropertyDescriptor> properties) {
        this.properties = properties;
    }

    public List<PropertyDescriptor> enumerateProperties() {
        return properties;
    }
}
