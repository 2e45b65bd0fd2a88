// Stand-in for the host server: a repository artifact, its properties held by name. An artifact loaded with a part
// selector holds only the named properties; reading another one throws.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.exceptions.ArtifactPartNotInitializedException;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.PropertyList;
import com.hp.systinet.repository.sdm.propertytypes.StringProperty;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArtifactBase {
    private final String sdmName;
    private final Map<String, PropertyValue> properties = new LinkedHashMap<String, PropertyValue>();
    /** Names of the loaded properties; null when all are. */
    private Set<String> initialized;
    private Uuid uuid;
    private String domainId;

    protected ArtifactBase(String sdmName) {
        this.sdmName = sdmName;
    }

    public String get_artifactSdmName() {
        return sdmName;
    }

    public Uuid get_uuid() {
        return uuid;
    }

    public void set_uuid(Uuid uuid) {
        this.uuid = uuid;
    }

    public String get_domainId() {
        if (!isPropertyInitialized("_domainId")) {
            throw new ArtifactPartNotInitializedException("_domainId");
        }
        return domainId;
    }

    public void set_domainId(String domainId) {
        this.domainId = domainId;
    }

    public boolean isPropertyInitialized(String property) {
        return initialized == null || initialized.contains(property);
    }

    /** Marks which properties are loaded; null marks all. */
    public void setInitialized(Set<String> names) {
        initialized = names == null ? null : new HashSet<String>(names);
    }

    /** The properties that hold a value. */
    public Map<String, PropertyValue> getProperties() {
        return properties;
    }

    public PropertyValue getProperty(String property) {
        if (!isPropertyInitialized(property)) {
            throw new ArtifactPartNotInitializedException(property);
        }
        return properties.get(property);
    }

    public void setProperty(String property, PropertyValue value) {
        if (value == null) {
            properties.remove(property);
        } else {
            properties.put(property, value);
        }
        if (initialized != null) {
            initialized.add(property);
        }
    }

    public String getStringProperty(String property) {
        PropertyValue value = getProperty(property);
        return value == null ? null : value.toString();
    }

    protected void setStringProperty(String property, String value) {
        setProperty(property, value == null ? null : new StringProperty(value));
    }

    protected Category getCategoryProperty(String property) {
        return (Category) getProperty(property);
    }

    public List<Relation> getMultiRelationProperty(String property) {
        return getGroup(property);
    }

    /** A multi-valued property; an empty one is stored on first read, so callers may add to it. */
    @SuppressWarnings("unchecked")
    protected <T> List<T> getGroup(String property) {
        PropertyList<T> list = (PropertyList<T>) getProperty(property);
        if (list == null) {
            list = new PropertyList<T>();
            properties.put(property, list);
        }
        return list;
    }

    protected void setGroup(String property, List<?> values) {
        setProperty(property, values == null ? null : new PropertyList<Object>(values));
    }

    public String getName() {
        return getStringProperty("name");
    }

    public void setName(String name) {
        setStringProperty("name", name);
    }

    public String getDescription() {
        return getStringProperty("description");
    }

    public CategoryBag getCategoryBag() {
        return (CategoryBag) getProperty("categoryBag");
    }
}
