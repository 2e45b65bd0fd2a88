// Stand-in for the host server: the console that does the server's part. It loads the module's
// context and the host's, then runs one command a line from standard input.
package com.hp.systinet.console;

import com.hp.systinet.configuration.Configuration;
import com.hp.systinet.platform.versioning.VersioningApi;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.publishing.extensibility.ManagedProperty;
import com.hp.systinet.publishing.extensibility.ProvidesManagedProperty;
import com.hp.systinet.publishing.options.Options;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.publishing.wsdl.AsyncWsdlPublishing;
import com.hp.systinet.publishing.wsdl.WsdlOptions;
import com.hp.systinet.publishing.wsdl.WsdlOptionsFactory;
import com.hp.systinet.publishing.wsdl.WsdlPublishing;
import com.hp.systinet.report.ExecutionReportService;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.BusinessServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.HpsoaOperationArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.UddiEntityArtifact;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.sdm.propertytypes.NameUuidPair;
import com.hp.systinet.repository.sdm.propertytypes.PropertyList;
import com.hp.systinet.repository.sdm.propertytypes.StringProperty;
import com.hp.systinet.repository.transformer.DownloadService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Console {
    private static final Map<String, Class<? extends ArtifactBase>> TYPES = new LinkedHashMap<String, Class<? extends ArtifactBase>>();
    static {
        TYPES.put("wsdlArtifact", WsdlArtifact.class);
        TYPES.put("webServiceArtifact", WebServiceArtifact.class);
        TYPES.put("endpointArtifact", EndpointArtifact.class);
        TYPES.put("hpsoaOperationArtifact", HpsoaOperationArtifact.class);
        TYPES.put("businessServiceArtifact", BusinessServiceArtifact.class);
        TYPES.put("uddiEntityArtifact", UddiEntityArtifact.class);
    }
    private static final Set<String> RELATIONS = new HashSet<String>(Arrays.asList(
            "definition", "endpoint", "r_operation", "importedWsdlDocument", "service"));

    private final ClassPathXmlApplicationContext context;
    private final RepositoryService repository;

    public Console(BufferedReader input) {
        context = new ClassPathXmlApplicationContext("host-context.xml", "sc-publishing-wsdl.xml");
        repository = context.getBean(RepositoryService.class);
        context.getBean(ExecutionReportService.class).setInput(input);
    }

    public static void main(String[] args) throws IOException {
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Console console = new Console(input);
        for (String line; (line = input.readLine()) != null; ) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                console.run(line.trim().split("\\s+"));
            }
        }
        console.context.close();
    }

    /** Runs one command; a failure is printed as its message. */
    public void run(String... words) {
        try {
            command(words[0], Arrays.asList(words).subList(1, words.length));
        } catch (Exception e) {
            System.out.println(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private void command(String command, List<String> args) throws Exception {
        switch (command) {
            case "publish":
                WsdlPublishing publishing = (WsdlPublishing) context.getBean("sc-publishing-wsdl.wsdlPublishing");
                List<QName> services = null;
                if (args.size() > 1) {
                    String namespace = targetNamespace(read(args.get(0)));
                    services = new ArrayList<QName>();
                    for (String name : args.subList(1, args.size())) {
                        services.add(name.startsWith("{") ? QName.valueOf(name) : new QName(namespace, name));
                    }
                }
                PublisherResult result = publishing.prepareNewImpl(new PublisherInput(args.get(0), lastSegment(args.get(0))), services);
                publishing.getPublisher().save(result);
                break;
            case "new-impl":
                async().newImplementation(find(args.get(0)).get_uuid());
                break;
            case "add-impl":
                async().addImplToBusinessService(new PublisherInput(args.get(0), lastSegment(args.get(0))), find(args.get(1)).get_uuid());
                break;
            case "change-wsdl":
                async().changeImplementationWsdl(new PublisherInput(args.get(0), lastSegment(args.get(0))), find(args.get(1)).get_uuid());
                break;
            case "options":
                options(args);
                break;
            case "config":
                context.getBean(Configuration.class).change(args.get(0), args.get(1));
                break;
            case "managed":
                for (ManagedProperty managed : ((ProvidesManagedProperty) context.getBean("sc-publishing-wsdl.wsdlDecomposer")).getManaged()) {
                    System.out.println(managed);
                }
                break;
            case "new":
                ArtifactBase artifact = context.getBean(ArtifactFactory.class).newArtifact(TYPES.get(args.get(0)));
                artifact.setName(args.get(1));
                repository.createArtifact(artifact);
                System.out.println("created " + args.get(0) + " " + args.get(1) + " " + artifact.get_uuid());
                break;
            case "set":
                set(find(args.get(0)), args.get(1), args.subList(2, args.size()));
                break;
            case "show":
                show(args);
                break;
            case "download":
                Set<Uuid> webServices = new HashSet<Uuid>();
                for (String name : args.subList(Math.min(2, args.size()), args.size())) {
                    webServices.add(find(name).get_uuid());
                }
                System.out.println(context.getBean(DownloadService.class).download(find(args.get(0)), args.size() > 1 ? args.get(1) : null, webServices));
                break;
            case "new-version":
                String content = read(args.get(1));
                for (ArtifactBase saved : context.getBean(VersioningApi.class).newVersion(find(args.get(0)), content,
                        targetNamespace(content))) {
                    System.out.println("saved " + saved.get_artifactSdmName() + " " + saved.get_uuid());
                }
                break;
            default:
                System.out.println("unknown command " + command);
        }
    }

    private AsyncWsdlPublishing async() {
        return context.getBean(AsyncWsdlPublishing.class);
    }

    private void options(List<String> args) {
        WsdlOptionsFactory factory = context.getBean(WsdlOptionsFactory.class);
        @SuppressWarnings("unchecked")
        List<Options> current = (List<Options>) context.getBean("publishingOptions");
        WsdlOptions options = factory.fromOptionsList(current);
        if (!args.isEmpty()) {
            options.setDecomposition(WsdlOptions.DecompositionType.valueOf(args.get(0).toUpperCase()));
            if (args.size() > 1) {
                options.setServiceType(category("r_serviceType", args.get(1)));
            }
            Options converted = factory.toOptions(options);
            current.removeIf(o -> o.getId().equals(converted.getId()));
            current.add(converted);
        }
        System.out.println("decomposition " + options.getDecomposition() + ", service type "
                + (options.getServiceType() == null ? null : options.getServiceType().getVal()));
    }

    /** Sets a property, read by its type, and saves the artifact. */
    private void set(ArtifactBase artifact, String property, List<String> values) throws Exception {
        String value = String.join(" ", values);
        String taxonomy = context.getBean(TaxonomyService.class).getPropertyTaxonomies().get(property);
        String forward = RepositoryService.REVERSE_RELATIONS.get(property);
        if (forward != null) {
            ArtifactBase other = find(value);
            relate(other, forward, artifact);
            repository.updateArtifact(other);
            return;
        }
        if (taxonomy != null) {
            artifact.setProperty(property, category(property, value));
        } else if (RELATIONS.contains(property)) {
            relate(artifact, property, find(value));
        } else if ("r_externalEntityOf".equals(property)) {
            ArtifactBase entity = find(value);
            artifact.setProperty(property, new NameUuidPair(entity.getName(), entity.get_uuid()));
        } else if ("accessPoint".equals(property)) {
            artifact.setProperty(property, new NameUrlPair(null, value));
        } else if ("categoryBag".equals(property)) {
            CategoryBag bag = artifact.getCategoryBag() == null ? new CategoryBag() : artifact.getCategoryBag();
            bag.getCategories().add(new Category(values.get(0), values.get(1), values.get(1)));
            artifact.setProperty(property, bag);
        } else {
            artifact.setProperty(property, new StringProperty(value));
        }
        repository.updateArtifact(artifact);
    }

    private static void relate(ArtifactBase source, String relation, ArtifactBase target) {
        source.getMultiRelationProperty(relation).add(new DocumentRelationship(relation, source.get_uuid(), target.get_uuid()));
    }

    private Category category(String property, String value) {
        String taxonomy = context.getBean(TaxonomyService.class).getPropertyTaxonomies().get(property);
        for (Category c : context.getBean(TaxonomyService.class).getFlatCategoryList(taxonomy)) {
            if (c.getVal().equalsIgnoreCase(value) || c.getName().equalsIgnoreCase(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException("no category " + value + " for " + property);
    }

    private void show(List<String> args) {
        if (args.isEmpty()) {
            for (ArtifactBase artifact : repository.listArtifacts()) {
                System.out.println(artifact.get_artifactSdmName() + " " + artifact.getName() + " " + artifact.get_uuid());
            }
            return;
        }
        ArtifactBase artifact = find(args.get(0));
        System.out.println(artifact.get_artifactSdmName() + " " + artifact.get_uuid());
        for (Map.Entry<String, PropertyValue> e : artifact.getProperties().entrySet()) {
            if ("content".equals(e.getKey())) {
                continue;
            }
            Object value = e.getValue();
            if (value instanceof PropertyList) {
                List<String> items = new ArrayList<String>();
                for (Object item : (PropertyList<?>) value) {
                    items.add(item instanceof Relation ? describe((Relation) item, artifact) : String.valueOf(item));
                }
                value = items;
            }
            System.out.println("  " + e.getKey() + ": " + value);
        }
    }

    /** The artifact at the relation's other end. */
    private String describe(Relation relation, ArtifactBase from) {
        Uuid other = from.get_uuid().equals(relation.getSourceId()) ? relation.getTargetId() : relation.getSourceId();
        ArtifactBase artifact = repository.getArtifact(other);
        return artifact == null ? other.toString() : artifact.getName() + " (" + artifact.get_artifactSdmName() + ")";
    }

    /** An artifact by uuid or name, loaded whole. */
    private ArtifactBase find(String nameOrUuid) {
        for (ArtifactBase artifact : repository.listArtifacts()) {
            if (nameOrUuid.equals(artifact.get_uuid().toString()) || nameOrUuid.equals(artifact.getName())) {
                return artifact;
            }
        }
        throw new IllegalArgumentException("no artifact " + nameOrUuid);
    }

    private static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String targetNamespace(String content) throws XmlException {
        Element root = ((Document) XmlObject.Factory.parse(content).getDomNode()).getDocumentElement();
        return root.hasAttribute("targetNamespace") ? root.getAttribute("targetNamespace") : null;
    }

    private static String lastSegment(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
