/*
 * Unit tests of TibcoJmsPropertyTransformer with no Spring context. One test calls
 * synchronizeProperties on a fresh endpoint with different sets of modified property names and
 * checks the resulting accessPoint and destination. The other parses a WSDL resource, passes each
 * port the transformer accepts onto an endpoint pre-filled with old values, and compares one
 * summary line per port.
 */
package com.hp.systinet.publishing.wsdl.jms;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.publishing.wsdl.model.WsdlDefinition;
import com.hp.systinet.publishing.wsdl.model.WsdlPort;
import com.hp.systinet.publishing.wsdl.model.WsdlService;
import com.hp.systinet.repository.sdm.CategoryConstants;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;
import java.util.*;
import org.junit.Test;

public class TibcoJmsPropertyTransformerRulesTest {
    final TibcoJmsPropertyTransformer t = new TibcoJmsPropertyTransformer();

    /** "accessPoint name:url|r_destination" after synchronizing; modified null for a null set. */
    String sync(String accessPoint, String destination, String... modified) {
        EndpointArtifact e = new EndpointArtifact();
        // With a null accessPoint no pair is set, which lets the cases at 145 and 147 show what
        // happens when there is no URL to start from.
        if (accessPoint != null) e.setAccessPoint(new NameUrlPair("n", accessPoint));
        e.setR_destination(destination);
        // Passing (String[]) null gives a null set; no names at all gives an empty set. The two
        // cases behave differently (142 and 143).
        t.synchronizeProperties(e, modified == null ? null : new HashSet<>(Arrays.asList(modified)));
        NameUrlPair p = e.getAccessPoint();
        return (p == null ? null : p.getName() + ":" + p.getUrl()) + "|" + e.getR_destination();
    }

    @Test
    public void synchronizeProperties() {
        // A null set acts like "both modified" (148): the destination "d" replaces the URL, and
        // the name "n" is kept.
        assertEquals("n:d|d", sync("a", "d", (String[]) null));
        // An empty set leaves both values as they were.
        assertEquals("n:a|d", sync("a", "d"));
        assertEquals("n:a|a", sync("a", "d", "accessPoint"));
        // A modified accessPoint that is null clears the destination as well.
        assertEquals("null|null", sync(null, "d", "accessPoint"));
        assertEquals("n:d|d", sync("a", "d", "r_destination"));
        // With no accessPoint, a modified destination creates a new pair with a null name and URL
        // "d".
        assertEquals("null:d|d", sync(null, "d", "r_destination"));
        assertEquals("n:d|d", sync("a", "d", "accessPoint", "r_destination"));
    }

    @Test
    public void propertiesFromWsdlDefinition() throws Exception {
        // The WSDL is read from /rules/ports.wsdl on the test classpath.
        WsdlDefinition d = WsdlDefinition.parse(getClass().getResourceAsStream("/rules/ports.wsdl").readAllBytes());
        List<String> got = new ArrayList<>();
        for (WsdlService s : d.getWsdlServices()) {
            for (WsdlPort p : s.getPorts()) {
                // Ports the transformer does not accept add nothing to got, so the expected list
                // holds only accepted ports.
                if (!t.isMyDefinition(p)) continue;
                EndpointArtifact e = new EndpointArtifact();
                // Old values and one empty JNDI pair are set first, so the expectations show which
                // properties are replaced and which are cleared.
                e.setR_connectionFactory("old");
                e.setR_messageFormat(CategoryConstants.JMS_MESSAGE_FORMAT_TEXT);
                e.setR_destinationType(CategoryConstants.JMS_DESTINATION_TYPE_TOPIC);
                e.setR_destination("old");
                e.setR_jndiParameterGroup(Arrays.asList(new NameValuePair()));
                t.setPropertiesFromWsdlDefinition(p, e);
                got.add(p.getName() + " " + e.getR_transport().getVal() + " " + e.getR_connectionFactory() + " "
                        + e.getProperty("r_messageFormat") + " " + e.getR_destinationType() + " "
                        + e.getR_destination() + " " + e.getProperty("r_jndiParameter"));
            }
        }
        // Every listed port gets transport jms. P4 expects null for every other property, so the
        // old values are cleared rather than kept, and P3 loses its old message format and
        // destination type.
        assertEquals(Arrays.asList(
                "P1 jms portCF Bytes Queue q1 [a=1]",
                "P2 jms svcCF Text Topic t2 [p=svc]",
                "P3 jms svcCF null null q3 [p=svc]",
                "P4 jms null null null null null"), got);
    }
}
