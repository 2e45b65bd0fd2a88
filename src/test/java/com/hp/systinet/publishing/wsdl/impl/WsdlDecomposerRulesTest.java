/*
 * Checks how WsdlDecomposer's service name filter picks which services of ports.wsdl become web
 * services. One context and one data map are built for the whole class: def is parsed and stored
 * in a publisher record that the complete definition wraps, and other is a second parse of the
 * same bytes. Each run sets a filter on the shared decomposer bean and reports the
 * removedUnsynchronized flag together with the service names of the first decomposed relation.
 */
package com.hp.systinet.publishing.wsdl.impl;

import static org.junit.Assert.*;

import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.PublishingLib;
import com.hp.systinet.publishing.struct.DecomposedRecord;
import com.hp.systinet.publishing.struct.DecomposedRelation;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.publishing.wsdl.model.*;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;
import java.util.*;
import javax.xml.namespace.QName;
import org.junit.*;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WsdlDecomposerRulesTest {
    static ClassPathXmlApplicationContext ctx;
    /**
     * other has the same content as def but is a separate object that is not in the record.
     */
    static WsdlDefinition def, other;
    /**
     * Shared by every run; it holds only the complete definition built in init.
     */
    static Map<String, Object> data = new HashMap<>();

    @BeforeClass
    public static void init() throws Exception {
        ctx = new ClassPathXmlApplicationContext("host-context.xml", "sc-publishing-wsdl.xml");
        byte[] bytes = WsdlDecomposerRulesTest.class.getResourceAsStream("/rules/ports.wsdl").readAllBytes();
        PublishingLib lib = ctx.getBean(PublishingLib.class);
        PublisherRecord r = lib.createRecord(new WsdlArtifact(), ResourceStatus.NEW);
        // def is stored in the record under wsdlDefinition, so filter entries keyed by def apply
        // to it.
        lib.addToData(r, "wsdlDefinition", def = WsdlDefinition.parse(bytes));
        other = WsdlDefinition.parse(bytes);
        data.put("completeWsdlDefinition", new CompleteServiceWsdlDefinition(r));
    }

    @AfterClass
    public static void close() {
        ctx.close();
    }

    /**
     * A map with one key, which may be null, to the given names; a HashMap accepts the null key.
     */
    static Map<WsdlDefinition, Set<QName>> filter(WsdlDefinition key, QName... names) {
        Map<WsdlDefinition, Set<QName>> m = new HashMap<>();
        m.put(key, new HashSet<>(Arrays.asList(names)));
        return m;
    }

    /** "removedUnsynchronized:[service names]" of the web service relation. */
    static String run(Map<WsdlDefinition, Set<QName>> filter) {
        // The decomposer bean is shared, so each run overwrites the filter left by the one before.
        WsdlDecomposer d = (WsdlDecomposer) ctx.getBean("sc-publishing-wsdl.wsdlDecomposer");
        d.setServiceNameFilter(filter);
        // The first relation returned is the web service relation.
        DecomposedRelation rel = d.decompose(data, Collections.emptyList()).get(0);
        List<String> names = new ArrayList<>();
        for (DecomposedRecord r : rel.list()) names.add(((WsdlService) r.getItem()).getName());
        return rel.isRemovedUnsynchronized() + ":" + names;
    }

    static QName q(String ns, String name) {
        return new QName(ns, name);
    }

    @Test
    public void serviceFilter() {
        // No filter, or a filter with no names, keeps all three services and sets
        // removedUnsynchronized to true; any non-empty filter makes it false.
        assertEquals("true:[S, S2, H]", run(null));
        assertEquals("true:[S, S2, H]", run(filter(null)));
        assertEquals("false:[S2]", run(filter(null, q("urn:t", "S2"))));
        // A name with no namespace still matches S2 declared in urn:t.
        assertEquals("a name without namespace", "false:[S2]", run(filter(null, new QName("S2"))));
        Map<WsdlDefinition, Set<QName>> m = filter(null, q("urn:t", "S2"));
        m.putAll(filter(def, q("urn:t", "H")));
        // An entry for def itself wins over the null key, selecting H instead of S2.
        assertEquals("specific key overrides null key", "false:[H]", run(m));
        m = filter(null, q("urn:t", "S2"));
        m.putAll(filter(other, q("urn:t", "H")));
        // An entry for the other definition does not apply, so the null key's S2 is used.
        assertEquals("another definition's key does not apply", "false:[S2]", run(m));
        // A wrong namespace and a name differing only in case match nothing, leaving an empty
        // list.
        assertEquals("false:[]", run(filter(null, q("urn:x", "S"), q("urn:t", "s"))));
    }
}
