/*
 * Checks, in the full Spring context of the host and the WSDL publishing module, that the
 * repository vetoes an endpoint update whose transport differs from the transport of the web
 * service it belongs to. The test creates an HTTP web service and a JMS endpoint linked to it,
 * then sends several updates through the update helper. Each update reloads the endpoint, so every
 * assertion sees the stored state rather than the previous attempt's in-memory copy.
 */
package com.hp.systinet.publishing.wsdl.jms;

import static org.junit.Assert.*;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.sdm.CategoryConstants;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class JmsPropertyConsListenerRulesTest {
    /**
     * The same two fixed ids are used in both relationship objects, so the web service and the
     * endpoint point at each other.
     */
    static final Uuid WS = new Uuid("ws"), EP = new Uuid("ep");

    /**
     * Reloads the endpoint on every call, sets the given transport (null is allowed), and tries to
     * save it. The result is either "saved" or the veto message, so each case is checked with a
     * single string comparison.
     */
    static String update(RepositoryService repo, Category transport) {
        EndpointArtifact e = (EndpointArtifact) repo.getArtifact(EP);
        e.setR_transport(transport);
        try {
            repo.updateArtifact(e);
            return "saved";
        } catch (EventVetoException x) {
            return x.getMessage();
        }
    }

    @Test
    public void endpointTransportMustFollowWebService() throws Exception {
        // The context is closed by try-with-resources when the test ends, whether it passes or
        // fails.
        try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("host-context.xml", "sc-publishing-wsdl.xml")) {
            RepositoryService repo = ctx.getBean(RepositoryService.class);
            WebServiceArtifact ws = new WebServiceArtifact();
            ws.set_uuid(WS);
            ws.setName("Orders");
            ws.setR_transport(CategoryConstants.JMS_TRANSPORT_HTTP);
            ws.getEndpointGroup().add(new DocumentRelationship("endpoint", WS, EP));
            repo.createArtifact(ws);

            EndpointArtifact e = new EndpointArtifact();
            e.set_uuid(EP);
            e.getEndpointOfGroup().add(new DocumentRelationship("endpointOf", WS, EP));
            e.setR_transport(CategoryConstants.JMS_TRANSPORT_JMS);
            repo.createArtifact(e); // a created endpoint is not checked

            // JMS is the value already stored, yet the update is still vetoed, so the rule
            // compares the endpoint with the web service's HTTP, not with the endpoint's old
            // value.
            assertEquals("The endpoint transport JMS differs from the transport HTTP of web service Orders.",
                    update(repo, CategoryConstants.JMS_TRANSPORT_JMS));
            assertEquals("The endpoint has no transport, but web service Orders uses HTTP.", update(repo, null));
            // After the two vetoes the stored transport is still the JMS set at creation, so a
            // vetoed update changes nothing.
            assertEquals(CategoryConstants.JMS_TRANSPORT_JMS, ((EndpointArtifact) repo.getArtifact(EP)).getR_transport());
            assertEquals("saved", update(repo, CategoryConstants.JMS_TRANSPORT_HTTP));
        }
    }
}
