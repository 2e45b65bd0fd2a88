// Stand-in for the host server: the property groups, read from propertyGroups.properties (group = names).
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyGroupDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PropertyGroupRegistry {
    private final Properties groups = new Properties();

    public PropertyGroupRegistry() {
        try (InputStream in = getClass().getResourceAsStream("/propertyGroups.properties")) {
            groups.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public PropertyGroupDescriptor getPropertyGroupDescriptor(String name) {
        List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
        for (String property : groups.getProperty(name).split(",")) {
            properties.add(new PropertyDescriptor(property.trim()));
        }
        return new PropertyGroupDescriptor(properties);
    }
}
