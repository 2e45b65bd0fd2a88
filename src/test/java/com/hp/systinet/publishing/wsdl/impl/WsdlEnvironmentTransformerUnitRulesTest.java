/*
 * Checks how WsdlEnvironmentTransformerUnit rewrites the address of port P when a WSDL is
 * downloaded for an environment. init stores, once for the class, WSDL artifact w1 with three web
 * services of the same service name in the order c, a, b, and WSDL artifact w2 with web service
 * e-ws whose endpoints are in development, testing, production and no environment. location feeds
 * the fixed WSDL text through the unit with a transform context built by context and pulls out the
 * resulting address location.
 */
package com.hp.systinet.publishing.wsdl.impl;

import static org.junit.Assert.*;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.exceptions.DataTransformException;
import com.hp.systinet.repository.location.EnvironmentTransformation;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.*;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.structures.TransformContext;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.xmlbeans.XmlObject;
import org.junit.*;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WsdlEnvironmentTransformerUnitRulesTest {
    static final String ENV = "uddi:systinet.com:soa:model:taxonomies:environments";
    /**
     * One service Svc in urn:e with port P; the stored web services use this same name and
     * namespace so they match it.
     */
    static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:s='http://schemas.xmlsoap.org/wsdl/soap/'"
            + " targetNamespace='urn:e'><service name='Svc'><port name='P' binding='x'><s:address location='http://orig'/></port></service></definitions>";
    static ClassPathXmlApplicationContext ctx;
    static RepositoryService repo;
    static WsdlEnvironmentTransformerUnit unit;

    @BeforeClass
    public static void init() throws Exception {
        ctx = new ClassPathXmlApplicationContext("host-context.xml", "sc-publishing-wsdl.xml");
        repo = ctx.getBean(RepositoryService.class);
        unit = ctx.getBean("sc-publishing-wsdl.wsdlEnvironmentTransformerUnit", WsdlEnvironmentTransformerUnit.class);
        // save uses the uuid as the artifact name too.
        save(new WsdlArtifact(), "w1");
        save(new WsdlArtifact(), "w2");
        // three web services of one name on w1, stored in the order c, a, b
        for (String s : new String[] {"c", "a", "b"}) {
            // Each of these endpoints has port name P and no environment.
            endpoint(s + "-ep", "http://" + s, null);
            webService(s + "-ws", "w1", s + "-ep");
        }
        endpoint("dev", "http://dev", "development");
        endpoint("test", "http://test", "testing");
        endpoint("prod", "http://prod", "production");
        endpoint("none", "http://none", null);
        webService("e-ws", "w2", "dev", "test", "prod", "none");
    }

    @AfterClass
    public static void close() {
        ctx.close();
    }

    static void save(ArtifactBase a, String uuid) throws Exception {
        a.set_uuid(new Uuid(uuid));
        a.setName(uuid);
        repo.createArtifact(a);
    }

    static void endpoint(String uuid, String url, String env) throws Exception {
        EndpointArtifact e = new EndpointArtifact();
        e.setPortName("P");
        e.setAccessPoint(new NameUrlPair(null, url));
        // The category value is the taxonomy key followed by a colon and the environment name.
        if (env != null) e.setProperty("environment", TaxonomyService.category(ENV, ENV + ":" + env));
        save(e, uuid);
    }

    static void webService(String uuid, String wsdl, String... endpoints) throws Exception {
        WebServiceArtifact w = new WebServiceArtifact();
        Uuid u = new Uuid(uuid);
        w.setServiceName("Svc");
        w.setServiceNamespace("urn:e");
        // The relation starts at this web service and ends at the WSDL artifact.
        w.getDefinitionGroup().add(new DocumentRelationship("definition", u, new Uuid(wsdl)));
        for (String e : endpoints) w.getEndpointGroup().add(new DocumentRelationship("endpoint", u, new Uuid(e)));
        save(w, uuid);
    }

    /**
     * With a null environment no EnvironmentTransformation is set at all; the uuids name the web
     * services the choice is limited to.
     */
    static TransformContext context(String env, String... ws) {
        TransformContext c = new TransformContext();
        Set<Uuid> set = new HashSet<>();
        for (String w : ws) set.add(new Uuid(w));
        if (env != null) c.setTransformation(EnvironmentTransformation.NAME, new EnvironmentTransformation(env, set));
        return c;
    }

    /** The address location of port P in the WSDL downloaded for the environment. */
    static String location(String wsdl, String env, String... ws) throws Exception {
        // Parses the WSDL text afresh on every call, so runs do not affect each other.
        String x = unit.transform(XmlObject.Factory.parse(WSDL), repo.getArtifact(new Uuid(wsdl)), context(env, ws)).xmlText();
        Matcher m = Pattern.compile("location=\"([^\"]*)").matcher(x);
        // Returns the whole output when no location is found, so a failed check shows it.
        return m.find() ? m.group(1) : x;
    }

    @Test
    public void choiceAmongWebServicesOfOneName() throws Exception {
        // With no web service named, a-ws, the lowest uuid, is chosen even though c-ws was stored
        // first.
        assertEquals("lowest uuid", "http://a", location("w1", ""));
        // Naming a web service picks that one whatever its uuid.
        assertEquals("named web service", "http://c", location("w1", "", "c-ws"));
        assertEquals("named web service", "http://b", location("w1", "", "b-ws"));
    }

    @Test
    public void environmentMatching() throws Exception {
        // The full category key in upper case selects the testing endpoint, so letter case does
        // not matter here.
        assertEquals("http://test", location("w2", ENV.toUpperCase() + ":TESTING"));
        assertEquals("http://prod", location("w2", "Production"));
        // MENT is expected to resolve to the development endpoint.
        assertEquals("http://dev", location("w2", "MENT"));
        // An empty environment picks the endpoint that has no environment.
        assertEquals("http://none", location("w2", ""));
        // An environment that matches no category is rejected.
        assertThrows(DataTransformException.class, () -> location("w2", "staging"));

        ArtifactBase wsdl = repo.getArtifact(new Uuid("w2"));
        // The unit handles a WSDL artifact only when an environment transformation is present, and
        // never a web service artifact.
        assertTrue(unit.isInterested(wsdl, context("")));
        assertFalse(unit.isInterested(wsdl, context(null)));
        assertFalse(unit.isInterested(repo.getArtifact(new Uuid("e-ws")), context("")));
    }

    @Test
    public void portWithoutChildrenGetsAddress() throws Exception {
        // Port P is made self-closing, so it has no address child at all.
        XmlObject in = XmlObject.Factory.parse(WSDL.replace("><s:address location='http://orig'/></port>", "/>"));
        String x = unit.transform(in, repo.getArtifact(new Uuid("w2")), context("Production")).xmlText();
        // An address element with the Production URL is expected to be added inside the port.
        assertTrue(x, x.contains("<port name=\"P\" binding=\"x\"><s:address location=\"http://prod\"/></port></service>"));
    }
}
