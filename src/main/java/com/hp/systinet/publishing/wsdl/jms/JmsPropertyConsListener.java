/*
 * Vetoes the creation or update of endpoints and web services whose r_transport category disagrees
 * with the artifacts related to them. The listener is registered for CREATE and UPDATE events at
 * PRE placement. onEvent picks the relation list that fits the artifact's kind and resolves the
 * relations with only r_transport selected. It then compares the transport on each relation's
 * source and target. The repositoryRead and relationResolver setters must be called before any
 * event arrives.
 */
package com.hp.systinet.publishing.wsdl.jms;

import com.hp.systinet.publishing.wsdl.l10n.L10nPublishingWsdl;
import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.RepositoryRead;
import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.List;

@EventListenerDescriptor(types = {EventType.CREATE, EventType.UPDATE}, placement = EventPlacement.PRE)
public class JmsPropertyConsListener extends EventListenerAbstract {

    RepositoryRead repositoryRead;
    RelationResolver relationResolver;

    // These three property names are used both to fetch the artifact's data and to read its
    // relations and transport.
    private final String PROPERTY_ENDPOINT = "endpoint";
    private final String PROPERTY_ENDPOINT_OF = "endpointOf";
    private final String PROPERTY_R_TRANSPORT = "r_transport";


    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws EventVetoException {
        ArtifactBase ab = repositoryEvent.getArtifact();
        if (ab instanceof EndpointArtifact || ab instanceof WebServiceArtifact) {
            if (repositoryEvent.getType().equals(EventType.UPDATE)) {
                    // On UPDATE the relations and the transport are fetched into the event's
                    // artifact before they are read. On CREATE the artifact's own values are used
                    // as given.
                    repositoryRead.fetchArtifactProperties(ab, new ArtifactPartSelector(new String[]{PROPERTY_ENDPOINT, PROPERTY_ENDPOINT_OF, PROPERTY_R_TRANSPORT}), false);
            }
            List<Relation> rels = null;
            // An endpoint is checked through its endpointOf relations, and a web service through
            // its endpoint relations.
            if (ab instanceof EndpointArtifact) {
                rels = ab.getMultiRelationProperty(PROPERTY_ENDPOINT_OF );
            } else {
                rels = ab.getMultiRelationProperty(PROPERTY_ENDPOINT);
            }
            
            // A newly created endpoint is skipped. Every web service event and every endpoint
            // update is checked.
            if (repositoryEvent.getType().equals(EventType.UPDATE) || !(ab instanceof EndpointArtifact)) {
                relationResolver.resolveRelations(rels, new ArtifactPartSelector(PROPERTY_R_TRANSPORT));
                for (Relation rel : rels) {
                    // A relation with an unresolved end is skipped. A veto needs a non-null source
                    // transport that differs from the target's, so a null source transport never
                    // vetoes.
                    if (rel.getTargetArtifact() != null && rel.getSourceArtifact() != null) {
                        Category sourceTransport = (Category)rel.getSourceArtifact().getProperty( PROPERTY_R_TRANSPORT );
                        Category targetTransport = (Category)rel.getTargetArtifact().getProperty( PROPERTY_R_TRANSPORT );
                        if (sourceTransport != null && !sourceTransport.equals(targetTransport)) {
                            // For an endpoint, a target with no transport also vetoes, using the
                            // _empty message. For example, source A with a null target gives
                            // r_transport_sync_endpoint_empty. For a web service, a target with no
                            // transport is accepted.
                            if (ab instanceof EndpointArtifact)  {
                                if (targetTransport == null) {
                                    throw new EventVetoException(new L10nPublishingWsdl("r_transport_sync_endpoint_empty").arg(sourceTransport.getName()).arg(rel.getSourceArtifact().getName()).arg(rel.getSourceArtifact().getName()));
                                } else {
                                    throw new EventVetoException(new L10nPublishingWsdl("r_transport_sync_endpoint").arg(targetTransport.getName()).arg(sourceTransport.getName()).arg(rel.getSourceArtifact().getName()));
                                }
                            } else if (targetTransport != null) {
                               throw new EventVetoException(new L10nPublishingWsdl("r_transport_sync_implementation").arg(sourceTransport.getName()).arg(targetTransport.getName()).arg(rel.getTargetArtifact().getName()));
                            }
                        }
                    }
                }
            }


        }

        // When no veto is raised, the same event object is returned.
        return repositoryEvent;
    }


    public void setRepositoryRead(final RepositoryRead repositoryRead) {
        this.repositoryRead = repositoryRead;
    }



    public void setRelationResolver(final RelationResolver relationResolver) {
        this.relationResolver = relationResolver;
    }
}
