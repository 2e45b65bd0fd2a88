// Stand-in for the host server: one artifact of a publishing run: its status, collected data and references.
package com.hp.systinet.publishing;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublisherRecord {
    private final ArtifactBase artifact;
    private final PublisherRecord primaryRecord;
    private final Map<String, Object> data = new HashMap<String, Object>();
    /** (relation name, referenced record), in the order added. */
    private final List<Pair<String, PublisherRecord>> references = new ArrayList<Pair<String, PublisherRecord>>();
    private final List<PublisherRecord> parents = new ArrayList<PublisherRecord>();
    private final Set<String> incremental = new HashSet<String>();
    private ResourceStatus status;
    private String location;
    private byte[] content;
    private boolean enabled = true;
    private boolean decomposed;
    private boolean artifactChanged;

    PublisherRecord(ArtifactBase artifact, ResourceStatus status, PublisherRecord primaryRecord) {
        this.artifact = artifact;
        this.status = status;
        this.primaryRecord = primaryRecord;
    }

    public Object get(String key) {
        return data.get(key);
    }

    Map<String, Object> getData() {
        return data;
    }

    /** The records this one references, each once. */
    public List<PublisherRecord> getReferences() {
        List<PublisherRecord> ret = new ArrayList<PublisherRecord>();
        for (Pair<String, PublisherRecord> ref : references) {
            if (!ret.contains(ref.getSecond())) {
                ret.add(ref.getSecond());
            }
        }
        return ret;
    }

    List<Pair<String, PublisherRecord>> getNamedReferences() {
        return references;
    }

    void addReference(String relationName, PublisherRecord to) {
        for (Pair<String, PublisherRecord> ref : references) {
            if (ref.getFirst().equals(relationName) && ref.getSecond() == to) {
                return;
            }
        }
        references.add(new Pair<String, PublisherRecord>(relationName, to));
        if (!to.parents.contains(this)) {
            to.parents.add(this);
        }
    }

    /** The records that reference this one. */
    public List<PublisherRecord> getParents() {
        return new ArrayList<PublisherRecord>(parents);
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public Uuid getUuid() {
        return artifact == null ? null : artifact.get_uuid();
    }

    void setDocument(String location, byte[] content) {
        this.location = location;
        this.content = content;
    }

    /** The bytes read at prepare, else a stored WSDL artifact's content; null otherwise. */
    public byte[] getContent() {
        if (content == null && artifact instanceof WsdlArtifact && artifact.isPropertyInitialized("content")) {
            String text = artifact.getStringProperty("content");
            return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        }
        return content;
    }

    /** The URL the document was read from, else the artifact's location; null otherwise. */
    public String getLocationPath() {
        if (location == null && artifact != null && artifact.isPropertyInitialized("location")) {
            return artifact.getStringProperty("location");
        }
        return location;
    }

    public ResourceStatus getStatus() {
        return status;
    }

    public void setStatus(ResourceStatus status) {
        this.status = status;
    }

    /** Whether the decomposers have been run on this record. */
    public boolean isDecomposed() {
        return decomposed;
    }

    void setDecomposed(boolean decomposed) {
        this.decomposed = decomposed;
    }

    /** Disabled records are neither processed nor saved. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Has the artifact saved even if its status says it is unchanged. */
    public void markArtifactChanged() {
        artifactChanged = true;
    }

    boolean isArtifactChanged() {
        return artifactChanged;
    }

    /** The record whose decomposition made this one; this record itself when none did. */
    public PublisherRecord getPrimaryRecord() {
        return primaryRecord == null ? this : primaryRecord;
    }

    boolean isIncremental(String relationName) {
        return incremental.contains(relationName);
    }

    void setIncremental(String relationName, boolean on) {
        if (on) {
            incremental.add(relationName);
        } else {
            incremental.remove(relationName);
        }
    }
}
