/*
 * Checks WsdlOptions and the module's options factory, shared by the class's tests through one
 * context. The tests cover the flags each decomposition type sets, the allowed service types, how
 * a configured number maps to the default decomposition, and how options blocks are read back from
 * a list in which other blocks are mixed.
 */
package com.hp.systinet.publishing.wsdl.impl;

import static com.hp.systinet.publishing.wsdl.WsdlOptions.DecompositionType.*;
import static org.junit.Assert.*;

import com.hp.systinet.publishing.options.Options;
import com.hp.systinet.publishing.options.OptionsFactory;
import com.hp.systinet.publishing.wsdl.WsdlOptions;
import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import java.util.*;
import org.junit.*;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WsdlOptionsRulesTest {
    /**
     * Taxonomy of the service type categories.
     */
    static final String ST = "uddi:hp.com:soa:model:service:type";
    static ClassPathXmlApplicationContext ctx;
    static WsdlOptionsFactoryImpl f;

    @BeforeClass
    public static void init() {
        ctx = new ClassPathXmlApplicationContext("host-context.xml", "sc-publishing-wsdl.xml");
        f = ctx.getBean("sc-publishing-wsdl.wsdlOptionsFactory", WsdlOptionsFactoryImpl.class);
    }

    @AfterClass
    public static void close() {
        ctx.close();
    }

    @Test
    public void decompositionFlagsAndServiceType() {
        WsdlOptions o = f.fromOptionsList(Collections.emptyList());
        // NONE turns every flag off, ALL turns every flag on, and each other type decomposes
        // services, endpoints and operations but creates no business service.
        for (WsdlOptions.DecompositionType t : WsdlOptions.DecompositionType.values()) {
            o.setDecomposition(t);
            String flags = "" + o.isDecomposingWebServices() + o.isDecomposingEndpoints()
                    + o.isDecomposingOperations() + o.isCreatingBusinessService();
            assertEquals(t.toString(), t == NONE ? "falsefalsefalsefalse"
                    : t == ALL ? "truetruetruetrue" : "truetruetruefalse", flags);
            assertEquals(t, o.getDecomposition());
        }
        o.setServiceType(TaxonomyService.category(ST, "infrastructure"));
        assertEquals("infrastructure", o.getServiceType().getVal());
        // The value none is rejected and the previous service type is kept.
        assertThrows(IllegalArgumentException.class, () -> o.setServiceType(new Category(ST, "none", "None")));
        assertEquals("infrastructure", o.getServiceType().getVal());
    }

    @Test
    public void defaultDecompositionFromConfiguredNumber() {
        // 0 gives NONE, 2 gives ALL, and 1, 3 and -1 all give IMPLEMENTATIONS.
        int[] n = {0, 1, 2, 3, -1};
        WsdlOptions.DecompositionType[] want = {NONE, IMPLEMENTATIONS, ALL, IMPLEMENTATIONS, IMPLEMENTATIONS};
        try {
            for (int i = 0; i < n.length; i++) {
                f.setDefaultDecomposition(n[i]);
                assertEquals("configured " + n[i], want[i], f.fromOptionsList(Collections.emptyList()).getDecomposition());
            }
        } finally {
            // Puts 2 back so the other tests, which share this factory, do not see the last value
            // tried, -1.
            f.setDefaultDecomposition(2);
        }
    }

    @Test
    public void optionsBlocksAndRoundTrip() {
        // An options block of another kind, named other.
        Options other = ctx.getBean(OptionsFactory.class).createOptions("other", "c",
                Collections.emptyList(), Collections.emptySet());
        // The message names both the block given and the expected block name.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> f.fromOptions(other));
        assertTrue(e.getMessage(), e.getMessage().contains("'other'") && e.getMessage().contains("sc-publishing-wsdl.wsdlOptions"));

        WsdlOptions o = f.fromOptionsList(Collections.emptyList());
        o.setDecomposition(NONE);
        o.setServiceType(TaxonomyService.category(ST, "application"));
        // Reading a list that holds the foreign block, the block written from o and the defaults
        // is expected to give back o's NONE and application, so the written block wins over the
        // defaults and the foreign block is passed over.
        WsdlOptions back = f.fromOptionsList(Arrays.asList(other, f.toOptions(o), f.getDefaults()));
        assertEquals(NONE, back.getDecomposition());
        assertEquals("application", back.getServiceType().getVal());
    }
}
