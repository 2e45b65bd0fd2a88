// Stand-in for the host server: the repository, artifacts held in memory. Relations are stored one way and read
// back the other way too; a save runs the PRE event listeners, and a veto stops it.
package com.hp.systinet.repository;

import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;
import com.hp.systinet.repository.sdm.propertytypes.PropertyList;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class RepositoryService implements RepositoryRead {
    /** Relations read back from the other end, by the name of the stored one. */
    public static final Map<String, String> REVERSE_RELATIONS = new HashMap<String, String>();
    static {
        REVERSE_RELATIONS.put("definitionOf", "definition");
        REVERSE_RELATIONS.put("endpointOf", "endpoint");
        REVERSE_RELATIONS.put("wsdlImportedBy", "importedWsdlDocument");
        REVERSE_RELATIONS.put("inBusinessService", "service");
    }

    private final Map<Uuid, ArtifactBase> store = new LinkedHashMap<Uuid, ArtifactBase>();

    @Autowired(required = false)
    private List<EventListenerAbstract> listeners = Collections.emptyList();

    public ArtifactBase getArtifact(Uuid uuid) {
        return load(uuid, null);
    }

    public ArtifactBase getArtifact(Uuid uuid, ArtifactPartSelector selector) {
        return load(uuid, selector.getNames());
    }

    public ArtifactBase getArtifact(GetCommand command) {
        return getArtifact(command.getUuid(), command.getArtifactPartSelector());
    }

    public void fetchArtifactProperties(ArtifactBase artifact, ArtifactPartSelector selector) {
        fetchArtifactProperties(artifact, selector, false);
    }

    public void fetchArtifactProperties(ArtifactBase artifact, ArtifactPartSelector selector, boolean overwrite) {
        ArtifactBase stored = store.get(artifact.get_uuid());
        for (String name : selector.getNames()) {
            if (overwrite || !artifact.isPropertyInitialized(name)) {
                artifact.setProperty(name, stored == null ? null : read(stored, name, artifact));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ArtifactBase> List<T> findArtifacts(FindCommand command) {
        List<T> found = new ArrayList<T>();
        for (ArtifactBase stored : store.values()) {
            if (stored.get_artifactSdmName().equals(command.getArtifactSdmName())
                    && (command.getFilter() == null || command.getFilter().matches(stored))) {
                ArtifactPartSelector selector = command.getArtifactPartSelector();
                found.add((T) load(stored.get_uuid(), selector == null ? null : selector.getNames()));
            }
        }
        return found;
    }

    /** All stored artifacts, loaded whole. */
    public List<ArtifactBase> listArtifacts() {
        List<ArtifactBase> all = new ArrayList<ArtifactBase>();
        for (Uuid uuid : store.keySet()) {
            all.add(load(uuid, null));
        }
        return all;
    }

    public ArtifactBase createArtifact(ArtifactBase artifact) throws EventVetoException {
        if (artifact.get_uuid() == null) {
            artifact.set_uuid(Uuid.generate());
        }
        fire(new RepositoryEvent(EventType.CREATE, artifact, null));
        ArtifactBase stored = newInstance(artifact);
        stored.set_uuid(artifact.get_uuid());
        store.put(artifact.get_uuid(), stored);
        write(artifact, stored);
        return artifact;
    }

    /** Writes the properties that the artifact holds loaded over the stored ones. */
    public ArtifactBase updateArtifact(ArtifactBase artifact) throws EventVetoException {
        ArtifactBase stored = store.get(artifact.get_uuid());
        if (stored == null) {
            throw new RepositoryException("no artifact " + artifact.get_uuid(), null);
        }
        fire(new RepositoryEvent(EventType.UPDATE, artifact, load(artifact.get_uuid(), null)));
        write(artifact, stored);
        return artifact;
    }

    public void deleteArtifact(Uuid uuid) {
        store.remove(uuid);
    }

    private void fire(RepositoryEvent event) throws EventVetoException {
        attach(event.getArtifact());
        for (EventListenerAbstract listener : listeners) {
            EventListenerDescriptor descriptor = listener.getClass().getAnnotation(EventListenerDescriptor.class);
            if (descriptor != null && descriptor.placement() == EventPlacement.PRE
                    && Arrays.asList(descriptor.types()).contains(event.getType())) {
                listener.onEvent(event);
            }
        }
    }

    /** Puts the artifact at its own end of the relations it holds. */
    private void attach(ArtifactBase artifact) {
        for (Map.Entry<String, PropertyValue> e : artifact.getProperties().entrySet()) {
            if (e.getValue() instanceof PropertyList) {
                for (Object o : (PropertyList<?>) e.getValue()) {
                    if (o instanceof Relation) {
                        Relation rel = (Relation) o;
                        if (REVERSE_RELATIONS.containsKey(e.getKey())) {
                            rel.setTargetArtifact(artifact);
                        } else {
                            rel.setSourceArtifact(artifact);
                            rel.setSourceSdmName(artifact.get_artifactSdmName());
                        }
                    }
                }
            }
        }
    }

    private void write(ArtifactBase from, ArtifactBase stored) {
        for (String name : new ArrayList<String>(from.getProperties().keySet())) {
            if (!REVERSE_RELATIONS.containsKey(name)) {
                stored.setProperty(name, copy(from.getProperties().get(name), stored));
            }
        }
        for (String name : new ArrayList<String>(stored.getProperties().keySet())) {
            if (from.isPropertyInitialized(name) && !from.getProperties().containsKey(name)) {
                stored.setProperty(name, null);
            }
        }
        if (from.isPropertyInitialized("_domainId") && from.get_domainId() != null) {
            stored.set_domainId(from.get_domainId());
        }
    }

    /** Loads the named properties, or all for null; the name is always loaded. */
    private ArtifactBase load(Uuid uuid, Set<String> names) {
        ArtifactBase stored = uuid == null ? null : store.get(uuid);
        if (stored == null) {
            return null;
        }
        ArtifactBase loaded = newInstance(stored);
        loaded.set_uuid(uuid);
        loaded.set_domainId(stored.get_domainId());
        Collection<String> all = new ArrayList<String>(stored.getProperties().keySet());
        all.addAll(REVERSE_RELATIONS.keySet());
        if (names != null) {
            names = new LinkedHashSet<String>(names);
            names.add("name");
        }
        for (String name : names == null ? all : names) {
            loaded.setProperty(name, read(stored, name, loaded));
        }
        loaded.setInitialized(names);
        return loaded;
    }

    /** A property's value as the loaded artifact holds it; reverse relations are gathered from their sources. */
    private PropertyValue read(ArtifactBase stored, String name, ArtifactBase loaded) {
        String forward = REVERSE_RELATIONS.get(name);
        if (forward == null) {
            return copy(stored.getProperties().get(name), loaded);
        }
        PropertyList<DocumentRelationship> relations = new PropertyList<DocumentRelationship>();
        for (ArtifactBase source : store.values()) {
            PropertyValue value = source.getProperties().get(forward);
            if (value instanceof PropertyList) {
                for (Object o : (PropertyList<?>) value) {
                    if (o instanceof Relation && stored.get_uuid().equals(((Relation) o).getTargetId())) {
                        DocumentRelationship rel = new DocumentRelationship(name, source.get_uuid(), stored.get_uuid());
                        rel.setSourceSdmName(source.get_artifactSdmName());
                        rel.setTargetArtifact(loaded);
                        relations.add(rel);
                    }
                }
            }
        }
        return relations.isEmpty() ? null : relations;
    }

    /** A copy of a value for another artifact; relations get that artifact as their source. */
    private PropertyValue copy(PropertyValue value, ArtifactBase owner) {
        if (value instanceof NameUrlPair) {
            return new NameUrlPair(((NameUrlPair) value).getName(), ((NameUrlPair) value).getUrl());
        }
        if (value instanceof CategoryBag) {
            CategoryBag bag = new CategoryBag();
            bag.getCategories().addAll(((CategoryBag) value).getCategories());
            return bag;
        }
        if (value instanceof PropertyList) {
            PropertyList<Object> list = new PropertyList<Object>();
            for (Object o : (PropertyList<?>) value) {
                if (o instanceof Relation) {
                    Relation r = (Relation) o;
                    DocumentRelationship rel = new DocumentRelationship(r.getName(), owner.get_uuid(), r.getTargetId());
                    rel.setSourceSdmName(owner.get_artifactSdmName());
                    rel.setSourceArtifact(owner);
                    o = rel;
                } else if (o instanceof NameValuePair) {
                    NameValuePair nvp = new NameValuePair();
                    nvp.setName(((NameValuePair) o).getName());
                    nvp.setVal(((NameValuePair) o).getVal());
                    o = nvp;
                }
                list.add(o);
            }
            return list;
        }
        return value;
    }

    private static ArtifactBase newInstance(ArtifactBase artifact) {
        return new ArtifactFactory().newArtifact(artifact.getClass());
    }
}
