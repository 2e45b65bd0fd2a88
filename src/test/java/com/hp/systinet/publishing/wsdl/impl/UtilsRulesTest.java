/*
 * Checks two helpers of Utils: equal compares lists ignoring order but not size or null, and
 * setValue writes a default only while the artifact has no uuid.
 */
package com.hp.systinet.publishing.wsdl.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import java.util.Collections;
import org.junit.Test;

public class UtilsRulesTest {
    @Test
    public void equalIgnoresOrderButNotSizeOrNull() {
        assertTrue(Utils.equal(null, null));
        // Null and an empty list are not equal, in either order.
        assertFalse(Utils.equal(null, Collections.emptyList()));
        assertFalse(Utils.equal(Collections.emptyList(), null));
        // Same elements in a different order are equal.
        assertTrue(Utils.equal(asList("a", "b"), asList("b", "a")));
        assertFalse(Utils.equal(asList("a"), asList("a", "b")));
        assertFalse(Utils.equal(asList("a", "b"), asList("a", "c")));
    }

    @Test
    public void setValueWritesDefaultOnlyForNewArtifact() {
        EndpointArtifact a = new EndpointArtifact();
        // The artifact has no uuid yet, so with a null value the default is written.
        Utils.setValue(a, "description", null, "dflt");
        assertEquals("dflt", a.getDescription());
        Utils.setValue(a, "description", "v", "dflt");
        assertEquals("v", a.getDescription());
        // A null value with a null default leaves the earlier value v in place.
        Utils.setValue(a, "description", null, null);
        assertEquals("v", a.getDescription());
        // With a uuid set the artifact counts as stored, so a null value no longer brings in the
        // default.
        a.set_uuid(new Uuid("u"));
        Utils.setValue(a, "description", null, "dflt");
        assertEquals("v", a.getDescription());
    }
}
