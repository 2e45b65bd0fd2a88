/*
 * Checks that creating or updating an endpoint makes the accessPoint URL and r_destination agree,
 * for an endpoint whose web service has the TIBCO JMS provider. Each step changes one of the two
 * properties, saves, and then reads both back from the repository. The expected strings show which
 * modified property wins: on create, only non-null values count, and on update, only properties
 * that were both changed and loaded count.
 */
package com.hp.systinet.publishing.wsdl.jms;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.CategoryConstants;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class JmsPropertySyncListenerRulesTest {
    static final Uuid WS = new Uuid("ws"), EP = new Uuid("ep");

    /**
     * Reads a fresh copy and joins the URL and destination as "url|destination", so one assertion
     * shows both. The endpoint must have an accessPoint, or getUrl is called on null.
     */
    static String stored(RepositoryService repo) {
        EndpointArtifact e = (EndpointArtifact) repo.getArtifact(EP);
        return e.getAccessPoint().getUrl() + "|" + e.getR_destination();
    }

    @Test
    public void modifiedPropertiesOnCreateAndUpdate() throws Exception {
        try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("host-context.xml", "sc-publishing-wsdl.xml")) {
            RepositoryService repo = ctx.getBean(RepositoryService.class);
            WebServiceArtifact ws = new WebServiceArtifact();
            ws.set_uuid(WS);
            // The provider is set only on the web service; the endpoint gets no provider or
            // transport of its own.
            ws.setR_jmsProvider(CategoryConstants.JMS_PROVIDER_TIBCO);
            ws.getEndpointGroup().add(new DocumentRelationship("endpoint", WS, EP));
            repo.createArtifact(ws);

            // create: the non-null accessPoint counts, the null r_destination does not
            EndpointArtifact e = new EndpointArtifact();
            e.set_uuid(EP);
            e.getEndpointOfGroup().add(new DocumentRelationship("endpointOf", WS, EP));
            e.setAccessPoint(new NameUrlPair(null, "a"));
            repo.createArtifact(e);
            // The destination started as null and now holds "a", the URL that was set.
            assertEquals("a|a", stored(repo));

            // update: only the changed accessPoint counts
            e = (EndpointArtifact) repo.getArtifact(EP);
            e.setAccessPoint(new NameUrlPair(null, "b"));
            repo.updateArtifact(e);
            // The destination was still "a" from the create step, so "b" reaching it shows the
            // changed accessPoint was copied over.
            assertEquals("b|b", stored(repo));

            // update of a partly loaded endpoint: the JMS properties not loaded are skipped
            e = (EndpointArtifact) repo.getArtifact(EP, new ArtifactPartSelector("accessPoint", "r_destination"));
            e.setR_destination("c");
            repo.updateArtifact(e);
            assertEquals("c|c", stored(repo));
        }
    }
}
