/*
 * Lets a provider-specific transformer adjust an endpoint's JMS properties before the endpoint is
 * created or updated. onEvent follows the endpoint's first endpointOf relation to a web service
 * and reads its r_jmsProvider category. It asks the injected factory for the matching
 * JmsPropertyTransformer. It then computes which of that transformer's property names changed
 * compared with the stored artifact and passes that set to synchronizeProperties. Other artifact
 * types pass through untouched. Both setters must be called before events arrive.
 */
package com.hp.systinet.publishing.wsdl.jms;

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
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@EventListenerDescriptor(types = {EventType.CREATE, EventType.UPDATE}, placement = EventPlacement.PRE)
public class JmsPropertySyncListener extends EventListenerAbstract {

    JmsPropertyTransformersFactory jmsPropertyTransformersFactory;
    RepositoryRead repositoryRead;



    // A property counts as modified only when it is initialized on the new artifact and its value
    // was added, removed or made unequal. An uninitialized property is skipped even if the stored
    // copy holds a value. With no stored artifact, every initialized non-null property is
    // reported. For example, setting accessPoint on a new endpoint yields {accessPoint}. When both
    // values are null, nothing is reported.
    private Set<String> getModifiedProperties(ArtifactBase newArtifact, ArtifactBase oldArtifact, JmsPropertyTransformer jmsPropertyTransformer) {
        Set<String> ret = new HashSet<String>();
        List<String> propertyNames = jmsPropertyTransformer.getJmsProperties();
        for (String propertyName : propertyNames) {
            if (newArtifact.isPropertyInitialized(propertyName)) {
                PropertyValue oldValue = null;
                if (oldArtifact != null) oldValue = oldArtifact.getProperty(propertyName);
                PropertyValue newValue = newArtifact.getProperty(propertyName);


                if (oldValue == null && newValue != null) {
                    ret.add(propertyName);
                    continue;
                }

                if (oldValue != null && newValue == null) {
                    ret.add(propertyName);
                    continue;
                }

                if (oldValue != null && !oldValue.equals(newValue)) ret.add(propertyName);
            }
        }

        return ret;
    }



    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws EventVetoException {
        ArtifactBase ab = repositoryEvent.getArtifact();
        // This is passed to getModifiedProperties, which treats null as having no prior version.
        ArtifactBase storeArtifact = repositoryEvent.getStoredArtifact();

        if (ab instanceof EndpointArtifact) {
            EndpointArtifact endpointArtifact = (EndpointArtifact) ab;
            if (repositoryEvent.getType().equals(EventType.UPDATE)) {
                // On update the endpointOf relations are loaded before they are read.
                repositoryRead.fetchArtifactProperties(endpointArtifact, new ArtifactPartSelector("endpointOf"), false);
            }
            if (endpointArtifact.getEndpointOfGroup() != null && endpointArtifact.getEndpointOfGroup().size() > 0) {
                // Only the first endpointOf relation is used, and its source is loaded with just
                // r_jmsProvider selected.
                ArtifactBase implementation = repositoryRead.getArtifact(endpointArtifact.getEndpointOfGroup().get(0).getSourceId(), new ArtifactPartSelector("r_jmsProvider"));
                if (implementation instanceof WebServiceArtifact) {
                    Category jmsProvider = ((WebServiceArtifact) implementation).getR_jmsProvider();
                    // With no provider, or no transformer for it, the endpoint is left as
                    // received.
                    if (jmsProvider != null) {
                        JmsPropertyTransformer jmsPropertyTransformer = jmsPropertyTransformersFactory.findJmsPropertyTransformer(jmsProvider);
                        if (jmsPropertyTransformer != null) {
                            Set<String> modifiedProperties = getModifiedProperties(endpointArtifact, storeArtifact, jmsPropertyTransformer); 
                            // The transformer receives the event's own artifact, and that event
                            // object is returned, so any changes the transformer makes travel on
                            // with the event.
                            jmsPropertyTransformer.synchronizeProperties(endpointArtifact, modifiedProperties);
                        }
                    }
                }

            }
        }

        return repositoryEvent;
    }



    public void setJmsPropertyTransformersFactory(final JmsPropertyTransformersFactory jmsPropertyTransformersFactory) {
        this.jmsPropertyTransformersFactory = jmsPropertyTransformersFactory;
    }


    public void setRepositoryRead(final RepositoryRead repositoryRead) {
        this.repositoryRead = repositoryRead;
    }
}
