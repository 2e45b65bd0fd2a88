/*
 * Runs the module's publishing jobs end to end and checks the repository artifacts they leave
 * behind. Before each test a fresh Spring context is built from the host and module XML files, and
 * it is closed afterwards, so repository contents and option beans never carry over between tests.
 * Test WSDL files are read from /jobs/ on the classpath and written into a temporary folder; their
 * file URLs go to the publishing beans, and find, one, names and related read the results back by
 * type, name and relation. Options and scripted answers live in shared beans, so they must be set
 * before the job call that reads them.
 */
package com.hp.systinet.publishing.wsdl;

import static com.hp.systinet.repository.sdm.CategoryConstants.*;
import static org.junit.Assert.*;

import com.hp.systinet.configuration.Configuration;
import com.hp.systinet.platform.versioning.VersioningApi;
import com.hp.systinet.publishing.extensibility.ProvidesManagedProperty;
import com.hp.systinet.publishing.options.Options;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.publishing.wsdl.WsdlOptions.DecompositionType;
import com.hp.systinet.publishing.wsdl.exception.NoServiceSelected;
import com.hp.systinet.publishing.wsdl.exception.NoWsdlSelected;
import com.hp.systinet.report.ExecutionReportService;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.exceptions.DataTransformException;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.*;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.UddiEntityArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.*;
import com.hp.systinet.repository.transformer.DownloadService;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** The module's jobs, run through its beans joined with the host's, as the console joins them. */
public class JobsTest {
    /**
     * Each test gets a new empty folder, deleted afterwards; every published URL points into it.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Rebuilt by start for every test, so each test sees an empty repository and the default
     * publishing options.
     */
    private ClassPathXmlApplicationContext ctx;
    private RepositoryService repo;

    @Before
    public void start() {
        // The module's definitions are loaded after the host's, so its beans are built on top of
        // the host beans, as the console combines them.
        ctx = new ClassPathXmlApplicationContext("host-context.xml", "sc-publishing-wsdl.xml");
        repo = (RepositoryService) ctx.getBean("repositoryService");
    }

    @After
    public void stop() {
        // Closing releases the context so the next test's start builds everything from scratch.
        ctx.close();
    }

    @Test
    public void publishesNewImplementation() throws Exception {
        String url = copy("two.wsdl");
        // Only service A is named, so the first run is expected to create A's web service alone.
        publish(url, new QName("urn:t", "A"));
        assertEquals(List.of("A"), names("webServiceArtifact"));
        // A second run with no service filter adds Z; the names list still holds A once, so the
        // existing A is reused and not duplicated.
        publish(url);
        assertEquals(List.of("A", "Z"), names("webServiceArtifact"));
        assertEquals(List.of("A", "Z"), names("businessServiceArtifact"));
        assertEquals(Set.of("A"), related(one("businessServiceArtifact", "A"), "service"));
        ArtifactBase a = one("webServiceArtifact", "A");
        assertEquals(Set.of("two.wsdl"), related(a, "definition"));
        // Ports PX, PY and PZ all belong to service Z in two.wsdl, and PA belongs to A.
        assertEquals(Set.of("PX", "PY", "PZ"), related(one("webServiceArtifact", "Z"), "endpoint"));
        EndpointArtifact pa = (EndpointArtifact) one("endpointArtifact", "PA");
        assertEquals("http://a/", pa.getAccessPoint().getUrl());
        assertEquals(JMS_TRANSPORT_HTTP, pa.getR_transport());
        // Reads the first r_operation relation only; the checks below expect it to be the
        // operation op.
        ArtifactBase op = repo.getArtifact(a.getMultiRelationProperty("r_operation").get(0).getTargetId());
        assertEquals("op", op.getName());
        // The type lists print as QNames in {namespace}local form.
        assertEquals("[{http://www.w3.org/2001/XMLSchema}string]", op.getProperty("inputTypes").toString());
        assertEquals("[{http://www.w3.org/2001/XMLSchema}int]", op.getProperty("outputTypes").toString());
    }

    @Test
    public void changedImportPullsInItsImporter() throws Exception {
        // imp.wsdl is copied before main.wsdl is published so that it is already in the folder;
        // its URL is kept to republish it later.
        String imp = copy("imp.wsdl");
        publish(copy("main.wsdl"));
        ArtifactBase s = one("webServiceArtifact", "S");
        assertEquals(Set.of("P"), related(s, "endpoint"));
        assertEquals(Set.of("op"), related(s, "r_operation"));
        assertEquals(JMS_TRANSPORT_HTTP, ((EndpointArtifact) one("endpointArtifact", "P")).getR_transport());
        // Rewrites the imported file in place, renaming operation op to op2; publishing only
        // imp.wsdl is then expected to update service S, which is declared in main.wsdl.
        write("imp.wsdl", resource("imp.wsdl").replace("\"op\"", "\"op2\""));
        publish(imp);
        assertEquals(Set.of("op2"), related(one("webServiceArtifact", "S"), "r_operation"));
    }

    @Test
    public void newImplementationOfStoredWsdl() throws Exception {
        // With no decomposition the first run stores only the WSDL artifact and no services.
        decomposition(DecompositionType.NONE);
        publish(copy("two.wsdl"));
        // Emptying the options list makes the next job fall back to the default options, which do
        // decompose services.
        options().clear();
        // Works from the stored WSDL artifact's uuid rather than from a URL.
        async().newImplementation(one("wsdlArtifact", "two.wsdl").get_uuid());
        assertEquals(List.of("A", "Z"), names("webServiceArtifact"));
        assertEquals(Set.of("two.wsdl"), related(one("webServiceArtifact", "Z"), "definition"));
    }

    @Test
    public void addImplementationAsksWhichServices() throws Exception {
        // Only needs to exist in the folder for main.wsdl; its URL is not used.
        copy("imp.wsdl");
        String url = copy("main.wsdl");
        BusinessServiceArtifact bs = new BusinessServiceArtifact();
        bs.setName("BS");
        // The domain D is expected to pass on to the web service created under this business
        // service.
        bs.set_domainId("D");
        repo.createArtifact(bs);
        // Scripted answer naming the WSDL URL and service S, followed by an empty line; the job
        // reads it when it asks which services to add.
        answer(url + " S\n\n");
        async().addImplToBusinessService(new PublisherInput(url, "main.wsdl"), bs.get_uuid());
        assertEquals(Set.of("S"), related(repo.getArtifact(bs.get_uuid()), "service"));
        assertEquals(Set.of("BS"), related(one("webServiceArtifact", "S"), "inBusinessService"));
        assertEquals("D", one("webServiceArtifact", "S").get_domainId());
    }

    @Test
    public void changeImplementationWsdl() throws Exception {
        String url = copy("two.wsdl");
        PublisherInput input = new PublisherInput(url, "two.wsdl");
        WebServiceArtifact w = new WebServiceArtifact();
        w.setName("W");
        repo.createArtifact(w);
        // With both A and Z named, the job is expected to fail with NoServiceSelected somewhere in
        // its cause chain.
        answer(url + " A Z\n\n");
        assertCause(NoServiceSelected.class, () -> async().changeImplementationWsdl(input, w.get_uuid()));
        // An empty answer selects no WSDL and gives NoWsdlSelected.
        answer("\n");
        assertCause(NoWsdlSelected.class, () -> async().changeImplementationWsdl(input, w.get_uuid()));
        // Naming A alone succeeds, and W then takes A's service name and two.wsdl as its
        // definition.
        answer(url + " A\n\n");
        async().changeImplementationWsdl(input, w.get_uuid());
        WebServiceArtifact changed = (WebServiceArtifact) repo.getArtifact(w.get_uuid());
        assertEquals("A", changed.getServiceName());
        assertEquals(Set.of("two.wsdl"), related(changed, "definition"));
    }

    @Test
    public void optionsAndConfigurationRefresh() throws Exception {
        // No decomposition, so the single artifact checked below is the WSDL itself.
        decomposition(DecompositionType.NONE);
        publish(copy("two.wsdl"));
        assertEquals(List.of("two.wsdl"), repo.listArtifacts().stream().map(ArtifactBase::getName).collect(Collectors.toList()));
        ((Configuration) ctx.getBean("configuration")).change("platform.publishing.ui.defaultServiceType", "application");
        // After the configuration value changes, options built from an empty list pick up the new
        // default service type without rebuilding the context.
        assertEquals("application", factory().fromOptionsList(Collections.emptyList()).getServiceType().getVal());
    }

    @Test
    public void tibcoJmsWsdl() throws Exception {
        // jms.wsdl carries Tibco JMS port details, which are expected on both the web service and
        // the endpoint.
        publish(copy("jms.wsdl"));
        WebServiceArtifact ws = (WebServiceArtifact) one("webServiceArtifact", "J");
        assertEquals(JMS_TRANSPORT_JMS, ws.getR_transport());
        assertEquals(JMS_PROVIDER_TIBCO, ws.getR_jmsProvider());
        EndpointArtifact e = (EndpointArtifact) one("endpointArtifact", "JP");
        assertEquals(JMS_TRANSPORT_JMS, e.getR_transport());
        assertEquals("q.a", e.getR_destination());
        // For a JMS endpoint the destination queue name also serves as the access point URL.
        assertEquals("q.a", e.getAccessPoint().getUrl());
        assertEquals(JMS_DESTINATION_TYPE_QUEUE, e.getR_destinationType());
        assertEquals("CF", e.getR_connectionFactory());
        assertEquals(JMS_MESSAGE_FORMAT_TEXT, e.getProperty("r_messageFormat"));
        assertEquals("[url=tcp://h]", e.getR_jndiParameterGroup().toString());
    }

    @Test
    public void savedDestinationMovesAccessPoint() throws Exception {
        publish(copy("jms.wsdl"));
        EndpointArtifact e = (EndpointArtifact) one("endpointArtifact", "JP");
        // Only the destination is changed; saving is expected to move the access point URL to
        // match it.
        e.setR_destination("q.b");
        repo.updateArtifact(e);
        assertEquals("q.b", ((EndpointArtifact) repo.getArtifact(e.get_uuid())).getAccessPoint().getUrl());
    }

    @Test
    public void transportVeto() throws Exception {
        publish(copy("two.wsdl"));
        WebServiceArtifact a = (WebServiceArtifact) one("webServiceArtifact", "A");
        // Switching the web service to JMS while its endpoint PA is HTTP is vetoed on save, and
        // the message names both transports and the endpoint.
        a.setR_transport(JMS_TRANSPORT_JMS);
        EventVetoException e = assertThrows(EventVetoException.class, () -> repo.updateArtifact(a));
        assertEquals("The web service transport JMS differs from the transport HTTP of its endpoint PA.", e.getMessage());
    }

    @Test
    public void downloadForEnvironment() throws Exception {
        // Kept so a variant without whitespace between tags can be built from it later.
        String text = resource("two.wsdl");
        publish(write("two.wsdl", text));
        Category prod = ((TaxonomyService) ctx.getBean("taxonomyService")).getFlatCategoryList("uddi:systinet.com:soa:model:taxonomies:environments")
                .stream().filter(c -> c.getName().equals("Production")).findFirst().get();
        EndpointArtifact y = (EndpointArtifact) one("endpointArtifact", "PY");
        y.setProperty("environment", prod);
        y.setAccessPoint(new NameUrlPair(null, "http://prod/"));
        repo.updateArtifact(y);
        // A Production proxy endpoint that PZ reaches indirectly: PZ's category bag holds a
        // proxy-reference with key uddi:k, and the UDDI entity with that key points at the proxy
        // through r_externalEntityOf, so the download is expected to show the proxy's URL.
        EndpointArtifact proxy = new EndpointArtifact();
        proxy.setName("proxy");
        proxy.setAccessPoint(new NameUrlPair(null, "http://proxy/"));
        proxy.setProperty("environment", prod);
        repo.createArtifact(proxy);
        UddiEntityArtifact entity = new UddiEntityArtifact();
        entity.setName("entity");
        entity.setProperty("uddiEntityKey", new StringProperty("uddi:k"));
        entity.setProperty("r_externalEntityOf", new NameUuidPair("proxy", proxy.get_uuid()));
        repo.createArtifact(entity);
        EndpointArtifact z = (EndpointArtifact) one("endpointArtifact", "PZ");
        z.setProperty("environment", prod);
        CategoryBag bag = new CategoryBag();
        bag.getCategories().add(new Category("uddi:systinet.com:management:proxy-reference", "uddi:k", "k"));
        z.setProperty("categoryBag", bag);
        repo.updateArtifact(z);

        DownloadService download = (DownloadService) ctx.getBean("downloadService");
        Uuid wsdl = one("wsdlArtifact", "two.wsdl").get_uuid();
        // Runs once on the original text and once with whitespace between tags removed, so the
        // transformation must not depend on formatting.
        for (String content : List.of(text, text.replaceAll(">\\s+<", "><"))) {
            ArtifactBase artifact = repo.getArtifact(wsdl);
            // Content is set on the fetched artifact only and not saved; the download works on the
            // artifact passed in.
            artifact.setProperty("content", new StringProperty(content));
            String out = download.download(artifact, "Production", Set.of());
            assertTrue(out, out.contains("\"http://prod/\"") && out.contains("\"http://proxy/\""));
            // None of these service names, port names and original addresses may remain in the
            // Production download.
            for (String gone : List.of("\"A\"", "PA", "PX", "http://x/", "http://y/", "http://z/")) {
                assertFalse(gone + " in " + out, out.contains(gone));
            }
        }
        // An environment name that matches no category is rejected with a DataTransformException.
        DataTransformException e = assertThrows(DataTransformException.class,
                () -> download.download(repo.getArtifact(wsdl), "Nowhere", Set.of()));
        assertEquals("Invalid environment 'Nowhere'.", e.getMessage());
    }

    @Test
    public void newVersionMovesServiceNamespace() throws Exception {
        String text = resource("two.wsdl");
        // The new version below swaps namespace urn:t for urn:v in the same text.
        publish(write("two.wsdl", text));
        ((VersioningApi) ctx.getBean("versioningApi")).newVersion(one("wsdlArtifact", "two.wsdl"),
                text.replace("urn:t", "urn:v"), "urn:v");
        // Both web services, A and Z, are expected to follow the WSDL into the new namespace.
        List<ArtifactBase> services = find("webServiceArtifact", null);
        assertEquals(2, services.size());
        for (ArtifactBase ws : services) {
            assertEquals("urn:v", ((WebServiceArtifact) ws).getServiceNamespace());
        }
    }

    @Test
    public void managedPropertiesIncludeJmsEndpointProperties() {
        // The decomposer bean's managed properties, as text listing properties per artifact type.
        String managed = ((ProvidesManagedProperty) ctx.getBean("sc-publishing-wsdl.wsdlDecomposer")).getManaged().toString();
        // Requires r_destination as a whole word inside the endpointArtifact list, followed by a
        // comma or the closing bracket.
        assertTrue(managed, managed.matches(".*endpointArtifact: \\[[^\\]]*\\br_destination[,\\]].*"));
    }

    /**
     * Publishes the file under the last segment of its URL; with no services given it passes null,
     * which publishes every service in the WSDL, and save stores the prepared result.
     */
    private void publish(String url, QName... services) {
        WsdlPublishing publishing = (WsdlPublishing) ctx.getBean("sc-publishing-wsdl.wsdlPublishing");
        publishing.getPublisher().save(publishing.prepareNewImpl(new PublisherInput(url, url.substring(url.lastIndexOf('/') + 1)),
                services.length == 0 ? null : Arrays.asList(services)));
    }

    private AsyncWsdlPublishing async() {
        return (AsyncWsdlPublishing) ctx.getBean("sc-publishing-wsdl.asyncWsdlPublishing");
    }

    private WsdlOptionsFactory factory() {
        return ctx.getBean(WsdlOptionsFactory.class);
    }

    /**
     * The bean is a plain list; the jobs read their options from it, and clearing it leaves them
     * with the defaults.
     */
    @SuppressWarnings("unchecked")
    private List<Options> options() {
        return (List<Options>) ctx.getBean("publishingOptions");
    }

    /** Sets the decomposition of later runs, as the console's options command does. */
    private void decomposition(DecompositionType type) {
        // Reads the current options, changes only the decomposition, then replaces the list with
        // that single options block.
        WsdlOptions wsdlOptions = factory().fromOptionsList(options());
        wsdlOptions.setDecomposition(type);
        options().clear();
        options().add(factory().toOptions(wsdlOptions));
    }

    /** The answer that the next tool run reads to its question. */
    private void answer(String text) {
        ((ExecutionReportService) ctx.getBean("executionReportService")).setInput(new BufferedReader(new StringReader(text)));
    }

    /**
     * Reads the named file from /jobs/ on the classpath as UTF-8 text.
     */
    private String resource(String name) throws Exception {
        return new String(getClass().getResourceAsStream("/jobs/" + name).readAllBytes(), StandardCharsets.UTF_8);
    }

    private String copy(String name) throws Exception {
        return write(name, resource(name));
    }

    /** Writes the file into the folder; its URL. */
    private String write(String name, String text) throws Exception {
        // The file name is fixed, so writing the same name again overwrites the earlier file, as
        // the import test relies on.
        File file = new File(dir.getRoot(), name);
        Files.writeString(file.toPath(), text);
        // Returned as a file URL, the form the publishing input takes.
        return file.toURI().toURL().toString();
    }

    /**
     * A null name adds no filter and returns every artifact of the type.
     */
    private List<ArtifactBase> find(String type, String name) {
        return repo.findArtifacts(new FindCommand(type, name == null ? null : new PropertyFilter("name", name), null));
    }

    private ArtifactBase one(String type, String name) {
        List<ArtifactBase> found = find(type, name);
        // Fails, naming the type and name, unless exactly one artifact matches.
        assertEquals(type + " " + name, 1, found.size());
        return found.get(0);
    }

    /**
     * Sorted so the checks do not depend on the order the repository returns.
     */
    private List<String> names(String type) {
        return find(type, null).stream().map(ArtifactBase::getName).sorted().collect(Collectors.toList());
    }

    /** Names of the artifacts at the other end of the artifact's relations of that name. */
    private Set<String> related(ArtifactBase artifact, String relation) {
        // A sorted set, so results compare in name order and duplicate targets collapse into one.
        Set<String> names = new TreeSet<String>();
        for (Relation r : artifact.getMultiRelationProperty(relation)) {
            // A relation may start or end at this artifact, so the other end is taken; for a
            // relation from uuid X to Y read on artifact X, Y is looked up.
            Uuid other = artifact.get_uuid().equals(r.getSourceId()) ? r.getTargetId() : r.getSourceId();
            names.add(repo.getArtifact(other).getName());
        }
        return names;
    }

    /**
     * Passes if the expected exception type appears anywhere in the chain of causes of whatever
     * the code throws.
     */
    private static void assertCause(Class<? extends Throwable> expected, ThrowingRunnable run) {
        Throwable t = assertThrows(Throwable.class, run);
        Throwable cause = t;
        // Walks getCause until the type matches or the chain ends in null.
        while (cause != null && !expected.isInstance(cause)) {
            cause = cause.getCause();
        }
        if (cause == null) {
            // Keeps the thrown exception as the cause so the failure shows what was actually
            // thrown.
            throw new AssertionError("expected " + expected.getName(), t);
        }
    }
}
