/*
 * Creates a versioning schema for "wsdlArtifact" types that delegates every operation to an
 * injected default schema, except for two. Its priority is one above the default's, and
 * expandVersion adds web services defined by the new WSDL whose service namespace it rewrites to
 * match the WSDL's target namespace. The inner schema reads the factory's defaultSchema and
 * repositoryService fields at call time, so both setters must run before a created schema is used.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.platform.versioning.VersioningApi;
import com.hp.systinet.platform.versioning.schema.VersioningSchema;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * 
 * Specify custom schema for work with versions of WSDL artifacts.
 * 
 *
 */
public class WsdlVersioningSchemaFactory {

    private VersioningSchema defaultSchema;
    
    private RepositoryService repositoryService;
    
    @Required
    public void setDefaultSchema(VersioningSchema defaultSchema) {
        this.defaultSchema = defaultSchema;
    }

    public VersioningSchema getDefaultSchema() {
        return defaultSchema;
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public VersioningSchema create() {
        return new WsdlVersioningSchema();
    }

    private class WsdlVersioningSchema implements VersioningSchema {

        public int getPriority() {
            // For example, a default priority of 5 gives 6.
            return defaultSchema.getPriority() + 1;
        }

        public Set<String> getArtifactTypes() {
            return Collections.singleton("wsdlArtifact");
        }

        public List<ArtifactBase> expandVersion(ArtifactBase newArtifact, ArtifactBase oldArtifact) {
            // The default schema's result is copied into a new list so that changed web services
            // can be appended to it.
            List<ArtifactBase> list = new ArrayList<ArtifactBase>(defaultSchema.expandVersion(newArtifact, oldArtifact));

            WsdlArtifact wsdl = (WsdlArtifact) newArtifact;
            // The repository service, the artifact and the two parts read below, "definitionOf"
            // and "targetNamespace", are passed to Utils.fetch.
            Utils.fetch(repositoryService, wsdl, "definitionOf", "targetNamespace");
            for (DocumentRelationship rel : wsdl.getDefinitionOfGroup()) {
                // Only the serviceNamespace part of each source artifact is loaded, and sources
                // that are not web services are skipped.
                ArtifactBase art = repositoryService.getArtifact(rel.getSourceId(), new ArtifactPartSelector("serviceNamespace"));
                if (art instanceof WebServiceArtifact) {
                    WebServiceArtifact impl = (WebServiceArtifact) art;
                    // Changes a service only when the WSDL has a target namespace that differs
                    // from the service's. For example, WSDL "urn:b" and service "urn:a" sets the
                    // service to "urn:b" and appends it, while a null or equal namespace leaves
                    // the service out.
                    if (wsdl.getTargetNamespace() != null && !wsdl.getTargetNamespace().equals(impl.getServiceNamespace())) {
                        impl.setServiceNamespace(wsdl.getTargetNamespace());
                        list.add(impl);
                    }
                }
            }
            return list;
        }

        /**
         * The remaining methods pass straight through to the default schema.
         */
        public String getName(String sdmName) {
            return defaultSchema.getName(sdmName);
        }

        public String proposeNextVersion(String oldVersion, VersioningApi.Version version) {
            return defaultSchema.proposeNextVersion(oldVersion, version);
        }

        public boolean isValidVersion(String version) {
            return defaultSchema.isValidVersion(version);
        }

        public Integer compare(String versionA, String versionB) {
            return defaultSchema.compare(versionA, versionB);
        }

        public String extractVersion(ArtifactBase artifact) {
            return defaultSchema.extractVersion(artifact);
        }

        public void determineLocation(ArtifactBase newArtifact, ArtifactBase oldArtifact) {
            defaultSchema.determineLocation(newArtifact, oldArtifact);
        }

        public List<ArtifactBase> findOtherVersions(ArtifactBase artifact) {
            return defaultSchema.findOtherVersions(artifact);
        }

        public boolean isOtherVersion(ArtifactBase artifactA, ArtifactBase artifactB) {
            return defaultSchema.isOtherVersion(artifactA, artifactB);
        }
    }
}
