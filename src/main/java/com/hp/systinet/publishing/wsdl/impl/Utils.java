/*
 * Static helpers shared by the WSDL handlers: null-safe comparisons, conditional property writes
 * on repository artifacts, and loading of artifact properties only when they are missing.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.StringProperty;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    public static boolean eq(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null;
        } else {
            return o1.equals(o2);
        }
    }

    public static void setValue(ArtifactBase art, String property, String value, String defaultValue) {
        // A non-null value is always written. A null value writes the default only when the
        // artifact has no UUID, so an artifact that already has one keeps its current value.
        if (value != null) {
            art.setProperty(property, new StringProperty(value));
        } else {
            if (defaultValue != null && art.get_uuid() == null) {
                art.setProperty(property, new StringProperty(defaultValue));
            }
        }
    }

    public static boolean equal(List<String> list1, List<String> list2) {
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null || list2 == null) {
            return false;
        }
        // Compares without regard to order: after the size check, each element of list1 must be
        // contained in list2, so [a, b] and [b, a] are equal.
        if (list1.size() != list2.size()) {
            return false;
        }
        for (String stringElement1 : list1) {
            if (!list2.contains(stringElement1)) {
                return false;
            }
        }
        return true;
    }

    public static ArtifactBase fetch(RepositoryService repositoryService, ArtifactBase art, String ... properties) {
        List<String> missing = new ArrayList<String>();
        for (String property: properties) {
            if (!art.isPropertyInitialized(property)) {
                missing.add(property);
            }
        }
        // Only uninitialized properties are requested, and the repository is called only when at
        // least one is missing; the same artifact is returned for chaining.
        if (!missing.isEmpty()) {
            repositoryService.fetchArtifactProperties(art, new ArtifactPartSelector(missing));
        }
        return art;
    }
}
