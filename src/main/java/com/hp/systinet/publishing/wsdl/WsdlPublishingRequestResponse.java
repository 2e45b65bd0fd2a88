package com.hp.systinet.publishing.wsdl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The WSDL locations offered to the user with their service names, and the ones the user chose.
 */
public class WsdlPublishingRequestResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<String, Set<?>> items = new LinkedHashMap<String, Set<?>>();
    private final Map<String, Collection<?>> selectedItems = new LinkedHashMap<String, Collection<?>>();

    /**
     * Offers a location with its service names.
     */
    public void addItem(String location, Set<?> names) {
        items.put(location, new LinkedHashSet<Object>(names));
    }

    /**
     * The offered locations with their service names, in the order they were added.
     */
    public Map<String, Set<?>> getItems() {
        return items;
    }

    /**
     * Selects a location with the chosen service names.
     */
    public void select(String location, Collection<?> names) {
        selectedItems.put(location, new ArrayList<Object>(names));
    }

    /**
     * The chosen locations with their service names.
     */
    public Map<String, Collection<?>> getSelectedItems() {
        return selectedItems;
    }
}
