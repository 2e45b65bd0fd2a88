// Stand-in for the host server: the publisher: reads documents into records, runs its plug-ins on them and saves them.
package com.hp.systinet.publishing;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.publishing.extensibility.ArtifactHandler;
import com.hp.systinet.publishing.extensibility.Decomposer;
import com.hp.systinet.publishing.extensibility.Processor;
import com.hp.systinet.publishing.options.Options;
import com.hp.systinet.publishing.struct.DecomposedRecord;
import com.hp.systinet.publishing.struct.DecomposedRelation;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.PropertyList;
import com.hp.systinet.repository.sdm.propertytypes.StringProperty;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotationUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Publisher {
    private static final Log log = LogFactory.getLog(Publisher.class);
    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    private static final String IMPORTED = "importedWsdlDocument";

    @Autowired(required = false)
    private List<Processor> processors = Collections.emptyList();
    @Autowired(required = false)
    private List<Decomposer> decomposers = Collections.emptyList();
    private RepositoryService repositoryService;
    private PublishingLib publishingLib;
    private final ArtifactFactory artifactFactory = new ArtifactFactory();
    private List<Options> optionsList = new ArrayList<Options>();
    private ExecutionReportWriter reportWriter = System.out::println;

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public void setPublishingLib(PublishingLib publishingLib) {
        this.publishingLib = publishingLib;
    }

    public void setExecutionReportWriter(ExecutionReportWriter reportWriter) {
        this.reportWriter = reportWriter;
    }

    public List<Options> getOptionsList() {
        return optionsList;
    }

    public void setOptionsList(List<Options> optionsList) {
        this.optionsList = new ArrayList<Options>(optionsList);
    }

    /** Replaces the block with the same id, else adds it. */
    public void setOptions(Options options) {
        for (int i = 0; i < optionsList.size(); i++) {
            if (optionsList.get(i).getId().equals(options.getId())) {
                optionsList.set(i, options);
                return;
            }
        }
        optionsList.add(options);
    }

    public Processor getProcessor(String beanId) {
        return byId(processors, beanId);
    }

    public Decomposer getDecomposer(String beanId) {
        return byId(decomposers, beanId);
    }

    private static <T> T byId(List<T> plugins, String id) {
        for (T plugin : plugins) {
            if (plugin instanceof NamedIdentity && id.equals(((NamedIdentity) plugin).getId())) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Reads the document at the input URL and, transitively, the WSDLs it imports into a record each, and collects
     * their data.
     *
     * @param force republish: a document whose content equals the stored one is CHANGED rather than IDENTICAL
     */
    public PublisherResult prepare(PublisherInput input, boolean force) {
        PublisherResult result = new PublisherResult();
        read(normalize(input.getUrl()), result, new LinkedHashMap<String, PublisherRecord>(), force);
        for (PublisherRecord record : result.list()) {
            publishingLib.collectData(record);
        }
        return result;
    }

    private PublisherRecord read(String url, PublisherResult result, Map<String, PublisherRecord> byUrl,
            boolean force) {
        PublisherRecord record = byUrl.get(url);
        if (record != null) {
            return record;
        }
        byte[] bytes = null;
        Element root = null;
        try (InputStream in = new URL(url).openStream()) {
            bytes = in.readAllBytes();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new ByteArrayInputStream(bytes), url).getDocumentElement();
        } catch (IOException | SAXException | ParserConfigurationException e) {
            log.warn("Cannot read or parse " + url + ": " + e.getMessage());
        }
        String content = bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        String namespace = root == null || !root.hasAttribute("targetNamespace")
                ? null : root.getAttribute("targetNamespace");

        FindCommand find = new FindCommand("wsdlArtifact");
        find.setFilter(new PropertyFilter("location", url));
        List<ArtifactBase> found = repositoryService.findArtifacts(find);
        ArtifactBase art;
        ResourceStatus status;
        if (found.isEmpty()) {
            art = artifactFactory.newArtifact(WsdlArtifact.class);
            art.setName(lastSegment(url));
            art.setProperty("location", new StringProperty(url));
            status = ResourceStatus.NEW;
        } else {
            art = found.get(0);
            status = !force && Objects.equals(content, art.getStringProperty("content"))
                    ? ResourceStatus.IDENTICAL : ResourceStatus.CHANGED;
        }
        if (root == null) {
            status = ResourceStatus.INVALID;
        } else if (status != ResourceStatus.IDENTICAL) {
            art.setProperty("content", new StringProperty(content));
            art.setProperty("targetNamespace", namespace == null ? null : new StringProperty(namespace));
        }
        record = publishingLib.createRecord(art, status);
        record.setDocument(url, bytes);
        result.add(record);
        byUrl.put(url, record);

        if (root != null) {
            NodeList imports = root.getElementsByTagNameNS(WSDL_NS, "import");
            for (int i = 0; i < imports.getLength(); i++) {
                String location = ((Element) imports.item(i)).getAttribute("location");
                if (location.isEmpty()) {
                    continue;
                }
                try {
                    String imported = new URL(new URL(url), location).toExternalForm();
                    publishingLib.addReference(record, read(imported, result, byUrl, force), IMPORTED);
                } catch (MalformedURLException e) {
                    log.warn("Cannot resolve import " + location + " of " + url + ": " + e.getMessage());
                }
            }
        }
        return record;
    }

    private static String normalize(String url) {
        try {
            return new URL(url).toExternalForm();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    private static String lastSegment(String url) {
        String path = url;
        try {
            path = new URL(url).getPath();
        } catch (MalformedURLException e) {
            // the whole text then
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? url : name;
    }

    /**
     * Runs the PRE processors, the decomposers on each enabled record, then the POST processors. Records that
     * processors return and those that decomposition makes join the result.
     */
    public void doProcessing(PublisherResult result) {
        runProcessors(result, Processor.Type.PRE);
        for (PublisherRecord record : enabled(result)) {
            for (Decomposer decomposer : decomposers) {
                List<DecomposedRelation> relations = decomposer.decompose(record.getData(), optionsList);
                if (relations != null) {
                    for (DecomposedRelation relation : relations) {
                        apply(result, record, record, relation);
                    }
                }
            }
            record.setDecomposed(true);
        }
        runProcessors(result, Processor.Type.POST);
    }

    private void runProcessors(PublisherResult result, Processor.Type type) {
        for (Processor processor : processors) {
            ProcessorDescriptor descriptor =
                    AnnotationUtils.findAnnotation(processor.getClass(), ProcessorDescriptor.class);
            if (descriptor != null && descriptor.type() == type) {
                List<PublisherRecord> added = processor.process(enabled(result), optionsList, type);
                if (added != null) {
                    for (PublisherRecord record : added) {
                        result.add(record);
                    }
                }
            }
        }
    }

    private static List<PublisherRecord> enabled(PublisherResult result) {
        List<PublisherRecord> ret = new ArrayList<PublisherRecord>();
        for (PublisherRecord record : result.list()) {
            if (record.isEnabled()) {
                ret.add(record);
            }
        }
        return ret;
    }

    /**
     * Publishes the relation's items as artifacts related to the parent record's artifact: the given artifact, else an
     * existing related one that the handler matches, else a new one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void apply(PublisherResult result, PublisherRecord primary, PublisherRecord parent,
            DecomposedRelation relation) {
        ArtifactHandler handler = relation.getHandler();
        List<ArtifactBase> unmatched = related(parent.getArtifact(), relation.getRelationName(), handler);
        for (DecomposedRecord item : relation.list()) {
            ArtifactBase art = item.getArtifact();
            if (art == null) {
                ArtifactHandler.Matcher matcher = handler.getMatcherForItem(item.getItem());
                for (ArtifactBase candidate : unmatched) {
                    if (matcher.matches(candidate)) {
                        art = candidate;
                        break;
                    }
                }
                if (art == null) {
                    art = artifactFactory.newArtifact(handler.getArtifactClass());
                }
            }
            for (ArtifactBase candidate : new ArrayList<ArtifactBase>(unmatched)) {
                if (candidate == art || (art.get_uuid() != null && art.get_uuid().equals(candidate.get_uuid()))) {
                    unmatched.remove(candidate);
                }
            }
            if (!handler.setArtifactProperties(art, item.getItem())) {
                continue;
            }
            PublisherRecord record = publishingLib.createRecord(art,
                    art.get_uuid() == null ? ResourceStatus.NEW : ResourceStatus.CHANGED, primary);
            result.add(record);
            publishingLib.addReference(parent, record, relation.getRelationName());
            for (DecomposedRelation child : item.getRelations()) {
                apply(result, primary, record, child);
            }
        }
        if (relation.isRemovedUnsynchronized()) {
            result.getRemoved().addAll(unmatched);
        }
    }

    /** The artifacts at the other end of the artifact's relations of that name, with the handler's properties. */
    private List<ArtifactBase> related(ArtifactBase art, String relationName, ArtifactHandler<?, ?> handler) {
        List<ArtifactBase> ret = new ArrayList<ArtifactBase>();
        if (art.get_uuid() != null) {
            repositoryService.fetchArtifactProperties(art, new ArtifactPartSelector(relationName));
        }
        boolean reverse = RepositoryService.REVERSE_RELATIONS.containsKey(relationName);
        ArtifactPartSelector selector = new ArtifactPartSelector(handler.getPropertyNames());
        for (Relation rel : art.getMultiRelationProperty(relationName)) {
            Uuid uuid = reverse ? rel.getSourceId() : rel.getTargetId();
            ArtifactBase other = repositoryService.getArtifact(uuid, selector);
            if (handler.getArtifactClass().isInstance(other)) {
                ret.add(other);
            }
        }
        return ret;
    }

    /**
     * Writes the enabled records through the repository: NEW ones created, CHANGED or marked ones updated, with their
     * references as relations; then deletes the related artifacts that decomposition no longer produces.
     */
    public void save(PublisherResult result) {
        if (result.getTaskName() != null) {
            reportWriter.write(result.getTaskName());
        }
        Set<PublisherRecord> saved = new LinkedHashSet<PublisherRecord>();
        for (PublisherRecord record : enabled(result)) {
            ArtifactBase art = record.getArtifact();
            if (record.getStatus() == ResourceStatus.NEW) {
                if (art.get_uuid() == null) {
                    art.set_uuid(Uuid.generate());
                }
                if (art.get_domainId() == null) {
                    art.set_domainId(result.getCreationDomainId());
                }
                saved.add(record);
            } else if (record.getStatus() == ResourceStatus.CHANGED
                    || (record.getStatus() == ResourceStatus.IDENTICAL && record.isArtifactChanged())) {
                saved.add(record);
            }
        }

        // owner record -> forward relation name -> targets; and per owner the relation names added to what is stored
        Map<PublisherRecord, Map<String, Set<Uuid>>> relations = new HashMap<PublisherRecord, Map<String, Set<Uuid>>>();
        Map<PublisherRecord, Set<String>> incremental = new HashMap<PublisherRecord, Set<String>>();
        for (PublisherRecord record : enabled(result)) {
            for (Pair<String, PublisherRecord> ref : record.getNamedReferences()) {
                String forward = RepositoryService.REVERSE_RELATIONS.get(ref.getFirst());
                PublisherRecord owner = forward == null ? record : ref.getSecond();
                PublisherRecord target = forward == null ? ref.getSecond() : record;
                String name = forward == null ? ref.getFirst() : forward;
                if (!saved.contains(owner) || target.getUuid() == null) {
                    continue;
                }
                relations.computeIfAbsent(owner, k -> new LinkedHashMap<String, Set<Uuid>>())
                        .computeIfAbsent(name, k -> new LinkedHashSet<Uuid>()).add(target.getUuid());
                if (record.isIncremental(ref.getFirst())) {
                    incremental.computeIfAbsent(owner, k -> new HashSet<String>()).add(name);
                }
            }
        }

        for (PublisherRecord record : saved) {
            ArtifactBase art = record.getArtifact();
            Set<String> added = incremental.getOrDefault(record, Collections.emptySet());
            for (Map.Entry<String, Set<Uuid>> e : relations.getOrDefault(record, Collections.emptyMap()).entrySet()) {
                setRelations(art, e.getKey(), e.getValue(), added.contains(e.getKey()));
            }
            try {
                if (record.getStatus() == ResourceStatus.NEW) {
                    repositoryService.createArtifact(art);
                    reportWriter.write("created " + label(art));
                } else {
                    repositoryService.updateArtifact(art);
                    reportWriter.write("updated " + label(art));
                }
            } catch (EventVetoException e) {
                reportWriter.write(e.getMessage());
            }
        }
        for (ArtifactBase art : result.getRemoved()) {
            repositoryService.deleteArtifact(art.get_uuid());
            reportWriter.write("deleted " + label(art));
        }
        result.getRemoved().clear();
    }

    private void setRelations(ArtifactBase art, String name, Set<Uuid> targets, boolean incremental) {
        Set<Uuid> all = new LinkedHashSet<Uuid>();
        if (incremental) {
            repositoryService.fetchArtifactProperties(art, new ArtifactPartSelector(name));
            for (Relation rel : art.getMultiRelationProperty(name)) {
                all.add(rel.getTargetId());
            }
        }
        all.addAll(targets);
        PropertyList<DocumentRelationship> list = new PropertyList<DocumentRelationship>();
        for (Uuid target : all) {
            list.add(new DocumentRelationship(name, art.get_uuid(), target));
        }
        art.setProperty(name, list);
    }

    private static String label(ArtifactBase art) {
        String name = art.isPropertyInitialized("name") ? art.getName() : null;
        return art.get_artifactSdmName() + " " + (name == null ? art.get_uuid() : name);
    }

    /** Runs are synchronous: nothing is left to wait for. */
    public void stopAndWait() throws InterruptedException {
    }
}
