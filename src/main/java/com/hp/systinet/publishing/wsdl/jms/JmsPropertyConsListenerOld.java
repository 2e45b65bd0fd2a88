/*
 * Enforces transport consistency between endpoint and web service documents through the handler
 * API. init builds one EventCommand and registers it for before-add, before-update and
 * before-update-meta events. It then binds the handler to the endpointArtifacts and
 * serviceArtifacts collections. For each event, the command reads the artifact from the event
 * metadata and collects the paths of related documents. It calls checkConsistency for each path,
 * which loads that document and throws RepositoryException when the transports differ. The first
 * exception ends the loop and leaves execute.
 */
package com.hp.systinet.publishing.wsdl.jms;

import com.hp.systinet.publishing.wsdl.l10n.L10nPublishingWsdl;
import com.systinet.platform.DocumentResource;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;
import com.systinet.platform.handlers.Event;
import com.systinet.platform.handlers.EventCommand;
import com.systinet.platform.handlers.EventHandlerSupport;
import com.systinet.platform.sdm.SdmHelper;

import org.systinet.platform.sdm.xsd.artifact.Artifact;
import org.systinet.platform.sdm.xsd.artifact.EndpointArtifact;
import org.systinet.platform.sdm.xsd.artifact.WebServiceArtifact;
import org.systinet.platform.sdm.xsd.property.Endpoint;
import org.systinet.platform.sdm.xsd.property.EndpointOf;

public class JmsPropertyConsListenerOld extends EventHandlerSupport {

    /**
     * These collection names are passed to registerToCollections in init.
     */
    private final String endpointCollection = "endpointArtifacts";
    private final String webServiceCollection = "serviceArtifacts";

    public void destroy() {
    }


    /**
     * path names the related document, and sourceTransport is the event artifact's transport name,
     * which may be null. The related artifact's name is taken from the first entry of its name
     * group and placed in the message.
     */
    private void checkConsistency(Session session, String path, String sourceTransport, boolean isCreate) throws RepositoryException {

        DocumentResource dr = session.getDocument(path);


        Artifact artifact = (Artifact) SdmHelper.getArtifact(dr.getMeta());
        String targetTransport = null;
        // check becomes true only when the related artifact is an endpoint or web service that has
        // an r_transport. Otherwise the method returns without throwing.
        boolean check = false;
        String name = null;
        if (artifact instanceof EndpointArtifact) {
            EndpointArtifact endpointArtifact = (EndpointArtifact) artifact;
            name = endpointArtifact.getNameGroup().getName()[0].getValue();
            if (endpointArtifact.getR_transport() != null) {
                targetTransport = endpointArtifact.getR_transport().getName();
                check = true;
            }
        }
        if (artifact instanceof WebServiceArtifact) {
            WebServiceArtifact webServiceArtifact = (WebServiceArtifact) artifact;
            name = webServiceArtifact.getNameGroup().getName()[0].getValue();

            if (webServiceArtifact.getR_transport() != null) {
                targetTransport = webServiceArtifact.getR_transport().getName();
                check = true;
            }
        }


        if (check) {
            // A related endpoint vetoes only when both names are present and differ. A related web
            // service vetoes whenever its transport differs from the source, including a null
            // source, which selects the _empty message. For example, source null with target B on
            // a web service gives r_transport_sync_endpoint_empty.
            if (artifact instanceof EndpointArtifact && sourceTransport != null && targetTransport != null && !sourceTransport.equals(targetTransport)) {
                throw new RepositoryException(null, new L10nPublishingWsdl("r_transport_sync_implementation").arg(sourceTransport).arg(targetTransport).arg(name).getString());
            } else if (artifact instanceof WebServiceArtifact && targetTransport != null && !targetTransport.equals(sourceTransport)) {
                if (sourceTransport == null) {
                    throw new RepositoryException(null, new L10nPublishingWsdl("r_transport_sync_endpoint_empty").arg(targetTransport).arg(name).getString());
                }
                throw new RepositoryException(null, new L10nPublishingWsdl("r_transport_sync_endpoint").arg(sourceTransport).arg(targetTransport).arg(name).getString());
            }
        }

    }


    public void init() throws RepositoryException {

        // A single command instance serves all three registered event types.
        EventCommand ec = new EventCommand() {

            public void execute(Event event) throws RepositoryException {
                // Events that carry no metadata are ignored.
                if (event.getMeta() != null) {
                    Artifact artifact = (Artifact) SdmHelper.getArtifact(event.getMeta());
                    // Endpoints are checked only on update events, never on add. Web services are
                    // checked on every registered event type.
                    if (artifact instanceof EndpointArtifact && event.getEventType() != Event.Type.BEFORE_ADD_DOCUMENT) {
                        String transportValue;

                        EndpointArtifact endpointArtifact = (EndpointArtifact) artifact;
                        // The transport comes from the incoming metadata, but the related paths
                        // come from the stored document. The new transport is therefore compared
                        // against the services linked before this change.
                        if (endpointArtifact.getR_transport() != null) {
                            transportValue = endpointArtifact.getR_transport().getName();
                        } else {
                            transportValue = null;
                        }

                        DocumentResource dr = event.getSession().getDocument(artifact.getHref());
                        EndpointArtifact storedEndpointArtifact = (EndpointArtifact) SdmHelper.getArtifact(dr.getMeta());

                        // If the stored artifact, its endpointOf group or the list is missing,
                        // there is nothing to check.
                        if (storedEndpointArtifact != null && storedEndpointArtifact.getEndpointOfGroup() != null && storedEndpointArtifact.getEndpointOfGroup().getEndpointOf() != null) {
                            for (EndpointOf eo : storedEndpointArtifact.getEndpointOfGroup().getEndpointOf()) {
                                String path = eo.getHref();
                                checkConsistency(event.getSession(), path, transportValue, event.getEventType() == Event.Type.BEFORE_ADD_DOCUMENT);
                            }
                        }

                    } else if (artifact instanceof WebServiceArtifact) {
                        WebServiceArtifact webServiceArtifact = (WebServiceArtifact) artifact;


                        // A web service without a transport is never checked, so omitting or
                        // clearing its transport always passes.
                        if (webServiceArtifact.getR_transport() != null) {
                            String transportValue = webServiceArtifact.getR_transport().getName();
                            if (webServiceArtifact.getEndpointGroup() != null && webServiceArtifact.getEndpointGroup().getEndpoint() != null) {
                                for (Endpoint e : webServiceArtifact.getEndpointGroup().getEndpoint()) {
                                    String path = e.getHref();

                                    checkConsistency(event.getSession(), path, transportValue, event.getEventType() == Event.Type.BEFORE_ADD_DOCUMENT);

                                }
                            }
                        }
                    }
                }
            }


        };


        // The add registration lets web service creations be checked. Endpoint adds also reach the
        // command but are dropped at the type test.
        registerEventCommand(Event.Type.BEFORE_ADD_DOCUMENT, ec);
        registerEventCommand(Event.Type.BEFORE_UPDATE_DOCUMENT, ec);
        registerEventCommand(Event.Type.BEFORE_UPDATE_META, ec);

        registerToCollections(new String[]{endpointCollection, webServiceCollection});
    }

}
