// Stand-in for the host server: the categories an artifact is classified with.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.PropertyValue;

import java.util.LinkedHashSet;
import java.util.Set;

public class CategoryBag implements PropertyValue {
    private final Set<Category> categories = new LinkedHashSet<Category>();

    public Set<Category> getCategories() {
        return categories;
    }

    public boolean equals(Object o) {
        return o instanceof CategoryBag && categories.equals(((CategoryBag) o).categories);
    }

    public int hashCode() {
        return categories.hashCode();
    }

    public String toString() {
        return categories.toString();
    }
}
