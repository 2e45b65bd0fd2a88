// Stand-in for the host server: matches artifacts whose property equals a value, compared as text. Artifacts here
// are never marked deleted, so "_deleted" reads as false.
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.PropertyValue;

public class PropertyFilter extends ArtifactFilter {
    private final String property;
    private final Object value;

    public PropertyFilter(String property, Object value) {
        this.property = property;
        this.value = value;
    }

    public boolean matches(ArtifactBase artifact) {
        if ("_deleted".equals(property)) {
            return Boolean.FALSE.equals(value);
        }
        PropertyValue actual = artifact.getProperties().get(property);
        return actual != null && actual.toString().equals(String.valueOf(value));
    }
}
