/*
 * Rewrites a WSDL document in place so that its services and ports match the web services and
 * endpoints stored in the repository for one environment. transform first collects the web
 * services the WSDL defines, keyed by "{namespace}name". It then loads their endpoints and keeps
 * those whose environment category matches the requested one. Next it swaps any endpoint tagged
 * with a proxy reference for its proxy endpoint and re-keys the remaining endpoints by WSDL port
 * name. wsdlTransform then walks the XML with a cursor: it removes services and ports with no
 * model counterpart, writes each matching endpoint's access point URL into the SOAP address (WSDL
 * 1.1) or address attribute (WSDL 2.0) and any WS-Addressing Address, and passes JMS endpoints to
 * a provider-specific transformer. The collaborators are injected through setters before transform
 * runs, and no per-call state is kept in fields.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.wsdl.jms.JmsPropertyTransformer;
import com.hp.systinet.publishing.wsdl.jms.JmsPropertyTransformersFactory;
import com.hp.systinet.publishing.wsdl.l10n.L10nPublishingWsdl;
import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.command.BaseCommand;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.exceptions.DataTransformException;
import com.hp.systinet.repository.location.EnvironmentTransformation;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactTool;
import com.hp.systinet.repository.sdm.CategoryConstants;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.UddiEntityArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUuidPair;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.TransformContext;
import com.hp.systinet.repository.transformer.XmlTransformerUnit;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.springframework.beans.factory.annotation.Required;

/**
 * The main point of the class's existence is to substitute endpoint locations in WSDL
 * with accessPoint from model-level, if such endpoint exists. The optional
 * <i>environment</i> parameter defines the environment taxonomy category of
 * actual endpoints that are to be used for transformation.
 * <p/>
 * These are the transformations done to a WSDL:
 * <ol>
 *   <li>rewrite endpoint locations from model-level</li>
 *   <li>omit services and endpoints not existing in the model</li>
 * </ol>
 *
 */
public final class WsdlEnvironmentTransformerUnit implements XmlTransformerUnit {
    private static final Log log = LogFactory.getLog(WsdlEnvironmentTransformerUnit.class);

    /**
     * Unqualified attribute names: location is set on a WSDL 1.1 SOAP address element, and address
     * is set directly on a WSDL 2.0 endpoint element.
     */
    private static final QName ATTRIBUTE_QNAME_LOCATION = new QName("location");
    private static final QName ATTRIBUTE_QNAME_ADDRESS = new QName("address");


    /**
     * The namespace of the document root decides the WSDL version; a root in any other namespace
     * makes wsdlTransform throw.
     */
    private static final  String NAMESPACE_WSDL11 = "http://schemas.xmlsoap.org/wsdl/";
    private static final  String NAMESPACE_WSDL20 = "http://www.w3.org/ns/wsdl";

    /**
     * Chosen once per document from the root namespace; it selects the element name of a service's
     * endpoint children and how the access point URL is written.
     */
    private static enum WsdlType {
        WSDL20, WSDL11;
    }

    /**
     * The three SOAP address element names a WSDL 1.1 port is searched for, in this order; the one
     * seen last is reused when a port without any address needs one inserted.
     */
    private static final QName ELEMENT_QNAME_Soap11Address = new QName("http://schemas.xmlsoap.org/wsdl/soap/", "address");
    private static final QName ELEMENT_QNAME_Soap12Address = new QName("http://schemas.xmlsoap.org/wsdl/soap12/", "address");
    private static final QName ELEMENT_QNAME_Soap12Address_Alt = new QName("http://www.w3.org/2003/11/wsdl/soap12", "address");

    private static final String ELEMENT_NAME_SERVICE = "service";
    private static final String ATTRIBUTE_NAME_TARGET_NAMESPACE = "targetNamespace";
    /**
     * The root's target namespace and a service's name attribute together form the
     * "{namespace}name" key that ties a WSDL service element to a web service artifact.
     */
    private static final QName ATTRIBUTE_QNAME_TARGET_NAMESPACE = new QName(ATTRIBUTE_NAME_TARGET_NAMESPACE);
    private static final String ATTRIBUTE_NAME_NAME = "name";
    private static final QName ATTRIBUTE_QNAME_NAME = new QName(ATTRIBUTE_NAME_NAME);
    /**
     * Endpoint children of a service element: endpoint for WSDL 2.0, port for WSDL 1.1.
     */
    private static final QName ELEMENT_QNAME_ENDPOINT = new QName(NAMESPACE_WSDL20, "endpoint");
    private static final QName ELEMENT_QNAME_PORT = new QName(NAMESPACE_WSDL11, "port");

    private static final String PROPERTY_NAME_ENVIRONMENT = "environment";
    
    /**
     * Property of a UDDI entity artifact that refers to the proxy endpoint replacing a proxied
     * one.
     */
    private static final String PROPERTY_NAME_EXTERNAL_ENTITY_OF = "r_externalEntityOf";

    private static final String PROPERTY_NAME_ENDPOINT = "endpoint";
    private static final String PROPERTY_NAME_DEFINITIONOF = "definitionOf";
    private static final String PROPERTY_NAME_UDDI_ENTITY_KEY = "uddiEntityKey";

    /**
     * Properties loaded for every endpoint: environment for filtering, portName for matching WSDL
     * ports, accessPoint for the URL, and the r_ transport and JMS properties, so the endpoint
     * handed to the JMS transformer already carries them.
     */
    private static final ArtifactPartSelector ARTIFACT_PART_SELECTOR_ENDPOINT_PROPS =
            new ArtifactPartSelector(new String[] {
                    PROPERTY_NAME_ENVIRONMENT,
                    "portName",
                    "accessPoint",
                    "r_transport",
                    "r_messageFormat",
                    "r_destinationType",
                    "r_destination",
                    "r_targetService",
                    "r_connectionFactory",
                    "r_jndiIntialContextFactory",
                    "r_jndiUrl",
                    "r_jndiParameter",
                    "r_replyTo",
                    "r_replyToTopic",
                    "r_deliveryMode",
                    "r_timeToLive",
                    "r_priority"
            });

    /**
     * Endpoint properties plus categoryBag, used when endpoints are first resolved so
     * proxy-reference categories can be read; proxy endpoints fetched later use the selector
     * without categoryBag.
     */
    private static final ArtifactPartSelector ARTIFACT_PART_SELECTOR_ENDPOINT_PROPS_CBAG =
            ARTIFACT_PART_SELECTOR_ENDPOINT_PROPS.merge(
                    new ArtifactPartSelector("categoryBag")
    );

    /**
     * Only the two properties read from each proxy-defining UDDI entity: its entity key, to find
     * the proxied endpoint, and the reference to the proxy endpoint.
     */
    private static final ArtifactPartSelector ARTIFACT_PART_SELECTOR_UDDI_ENTITY =
            new ArtifactPartSelector(new String[] {PROPERTY_NAME_EXTERNAL_ENTITY_OF, PROPERTY_NAME_UDDI_ENTITY_KEY});

    private static final ArtifactPartSelector ARTIFACT_PART_SELECTOR_DEFINITION_OF =
            new ArtifactPartSelector(PROPERTY_NAME_DEFINITIONOF);
    /**
     * Web service properties needed to build the "{namespace}name" key, to reach the endpoint
     * relation, and to choose a JMS property transformer by r_jmsProvider.
     */
    private static final ArtifactPartSelector ARTIFACT_PART_SELECTOR_SERVICE =
            new ArtifactPartSelector(new String[] {"serviceName",
                    "serviceNamespace",
                    PROPERTY_NAME_ENDPOINT,
                    "r_transport",
                    "r_jmsProvider"});

    private static final String TAXONOMY_V3KEY_ENVIRONMENT = "uddi:systinet.com:soa:model:taxonomies:environments";
    /**
     * Precomputed lower-case key for the second matching pass, where a category value is compared
     * with this key plus ":" plus the requested environment.
     */
    private static final String TAXONOMY_V3KEY_ENVIRONMENT_LOWER_CASE =
            TAXONOMY_V3KEY_ENVIRONMENT.toLowerCase();

    /**
     * Taxonomy whose category value on an endpoint is a UDDI entity key; the UDDI entity with that
     * key names the proxy endpoint that replaces the tagged endpoint.
     */
    private static final String TAXONOMY_V3KEY_PROXY_REFERENCE = "uddi:systinet.com:management:proxy-reference";

    private static final Set<String> EXTERNAL_ENTITY_OF_PROPERTY_NAME = new HashSet<String>() {{
        add(PROPERTY_NAME_EXTERNAL_ENTITY_OF);
    }};
    /**
     * Restricts resolveSpecificRelations to the endpoint relation of each web service.
     */
    private static final Set<String> ENDPOINT_RELATION_NAME = new HashSet<String>() {{ add(PROPERTY_NAME_ENDPOINT); }};

    public static final int PRIORITY = 10;
    public int getPriority() {
        return PRIORITY;
    }

    /**
     * Used to load the definitionOf relation, to search UDDI entity artifacts and to read proxy
     * endpoints.
     */
    private RepositoryService repositoryService;
    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    /**
     * Supplies the flat list of environment taxonomy categories that the environment parameter is
     * matched against.
     */
    private TaxonomyService taxonomyService;
    @Required
    public void setTaxonomyService(TaxonomyService taxonomyService) {
        this.taxonomyService = taxonomyService;
    }

    /**
     * Resolves definitionOf relations to web services and web services' endpoint relations to
     * endpoint artifacts, with one call for each whole list.
     */
    private RelationResolver relationResolver;
    @Required
    public void setRelationResolver(RelationResolver relationResolver) {
        this.relationResolver = relationResolver;
    }

    /**
     * Gives the WSDL artifact's slice time and lifecycle view, so proxy lookups read the
     * repository in the same view as the WSDL.
     */
    private ArtifactTool artifactTool;
    @Required
    public void setArtifactTool(ArtifactTool artifactTool) {
        this.artifactTool = artifactTool;
    }

    /*
    *
    * ************************ XmlTransformerUnit implementation *****************************************
    *
    */

    public boolean isInterested(ArtifactBase artifactBase, TransformContext transformContext) {
        // Only WSDL artifacts are accepted, and only when the context carries an environment
        // transformation; transform relies on both, casting the artifact and reading the
        // transformation without null checks.
        return "wsdlArtifact".equals(artifactBase.get_artifactSdmName()) &&
                transformContext.getTransformation(EnvironmentTransformation.NAME) != null;
    }

    /**
     * The steps run in a fixed order: the proxy swap needs the environment-filtered endpoints with
     * their category bags, and re-keying by port name must follow it so that proxies take over the
     * proxied port names.
     */
    public XmlObject transform(final XmlObject inXml, final ArtifactBase artifact, final TransformContext parameters) {
        WsdlArtifact wsdlArtifact = (WsdlArtifact) artifact;
        EnvironmentTransformation env =
                (EnvironmentTransformation) parameters.getTransformation(EnvironmentTransformation.NAME);
        Map<String, WebServiceArtifact> serviceNamespaceName2WebServiceArtifact =
                getRelatedWebServices(wsdlArtifact, env);

        if (serviceNamespaceName2WebServiceArtifact.isEmpty()) {
            return inXml; // no related WS -> nothing to do, return original
        }

        Map<String, Map<Uuid, EndpointArtifact>> wsWithEndpointsKeyedByUuid =
                getWebServicesWithEndpointsWithCorrectEnvironment(env, serviceNamespaceName2WebServiceArtifact);

        // An empty result means no endpoint carries a proxy reference, so no UDDI entity search is
        // made, and the empty map leaves every endpoint keyed by its own port name.
        Map<String, Uuid> entityKeyToProxiedEndpointUuid = getUddiEntityKeyOfProxiedEndpoints(wsWithEndpointsKeyedByUuid);
        Map<Uuid, String> proxyEndpointUuidToEndpointName = Collections.emptyMap();
        if (!entityKeyToProxiedEndpointUuid.isEmpty()) {
            proxyEndpointUuidToEndpointName = substituteProxiedEndpointsWithProxies(wsdlArtifact, wsWithEndpointsKeyedByUuid, entityKeyToProxiedEndpointUuid); 
        }

        Map<String, Map<String, EndpointArtifact>> wsWithEndpointsKeyedByPortName =
                getWebServices2EndpointsKeyedByPortName(wsWithEndpointsKeyedByUuid, proxyEndpointUuidToEndpointName);

        // The returned object is inXml itself, modified through the cursor.
        return wsdlTransform(inXml, wsWithEndpointsKeyedByPortName, serviceNamespaceName2WebServiceArtifact, wsdlArtifact.get_uuid());
    }


    /**
     * Turns each service's UUID-keyed endpoints into a map from WSDL port name to endpoint. A
     * proxy endpoint is listed under the port name of the endpoint it replaced, taken from
     * proxyEndpointUuidToEndpointName, instead of its own portName. If two endpoints of one
     * service share a port name, the one visited later in HashMap order overwrites the other.
     */
    private Map<String, Map<String, EndpointArtifact>> getWebServices2EndpointsKeyedByPortName(Map<String, Map<Uuid, EndpointArtifact>> wsWithEndpointsKeyedByUuid,
                                                                                               Map<Uuid, String> proxyEndpointUuidToEndpointName) {
        Map<String, Map<String, EndpointArtifact>> wsWithEndpointsKeyedByPortName = new HashMap<String, Map<String, EndpointArtifact>>();

        for (Map.Entry<String,Map<Uuid, EndpointArtifact>> mapEntry : wsWithEndpointsKeyedByUuid.entrySet()) {
            HashMap<String,EndpointArtifact> portName2Endpoint = new HashMap<String, EndpointArtifact>();
            wsWithEndpointsKeyedByPortName.put(mapEntry.getKey(), portName2Endpoint);

            for (EndpointArtifact endpointArtifact : mapEntry.getValue().values()) {
                String portName = proxyEndpointUuidToEndpointName.get(endpointArtifact.get_uuid());
                if (portName == null) {
                    portName = endpointArtifact.getPortName();
                }
                portName2Endpoint.put(portName, endpointArtifact);
            }
        }
        return wsWithEndpointsKeyedByPortName;
    }

    /**
     * Replaces each endpoint tagged with a proxy reference by its proxy endpoint, editing the maps
     * in wsWithEndpoints in place, and returns proxy UUID to replaced port name. Example: endpoint
     * u1 with port P carries key k1, and the UDDI entity with key k1 refers to u2; u1 is removed,
     * u2 is put into the same service map, and u2 -> P is returned.
     */
    private Map<Uuid, String> substituteProxiedEndpointsWithProxies(WsdlArtifact wsdlArtifact, Map<String, Map<Uuid, EndpointArtifact>> wsWithEndpoints, Map<String, Uuid> entityKeyToProxiedEndpointUuid) {
        // One OR filter over all entity keys, so a single find returns every proxy-defining UDDI
        // entity.
        ArtifactFilter uddiEntityKeyPropertyFilter = getUddiEntityKeyPropertyFilter(entityKeyToProxiedEndpointUuid.keySet());

        Map<Uuid,String> retVal = new HashMap<Uuid,String>();

        // The search and the gets below use the WSDL's slice time and lifecycle view, so their
        // results come from the same repository state as the WSDL.
        Date sliceTime = artifactTool.getSliceTime(wsdlArtifact);
        BaseCommand.LifecycleView lifecycleView = artifactTool.getLifecycleView(wsdlArtifact);
        FindCommand findCommand = new FindCommand("uddiEntityArtifact", uddiEntityKeyPropertyFilter, ARTIFACT_PART_SELECTOR_UDDI_ENTITY);
        findCommand.setSliceTime(sliceTime);
        findCommand.setLifecycleView(lifecycleView);
        List<UddiEntityArtifact> proxyDefiningUddiEntityArtifacts = repositoryService.findArtifacts(findCommand);

        // Each entity key must be matched by exactly one UDDI entity; any other count aborts the
        // transformation.
        if (proxyDefiningUddiEntityArtifacts.size() != entityKeyToProxiedEndpointUuid.size()) {
            throw new DataTransformException(new L10nPublishingWsdl("cannot.find.proxy"));
        }

        for (UddiEntityArtifact proxyDefiningUddiEntityArtifact : proxyDefiningUddiEntityArtifacts) {
            NameUuidPair externalEntityOf = (NameUuidPair) proxyDefiningUddiEntityArtifact.getProperty(PROPERTY_NAME_EXTERNAL_ENTITY_OF);
            Uuid proxyEndpointUuid = externalEntityOf.getUuid();
            // The proxy endpoint is fetched without categoryBag, so it is not itself examined for
            // further proxy references.
            GetCommand getCommand = new GetCommand(proxyEndpointUuid, ARTIFACT_PART_SELECTOR_ENDPOINT_PROPS, sliceTime);
            getCommand.setLifecycleView(lifecycleView);
            EndpointArtifact proxyEndpointArtifact = (EndpointArtifact) repositoryService.getArtifact(getCommand);

            // Maps the entity's key back to the endpoint that carried it.
            Uuid proxiedEndpointUuid = entityKeyToProxiedEndpointUuid.get(proxyDefiningUddiEntityArtifact.getUddiEntityKey());
            boolean found = false;
            // The proxied endpoint may belong to any service, so each service map is tried; remove
            // both tests membership and drops the proxied endpoint when it is present.
            for (Map<Uuid, EndpointArtifact> uuid2endpoints : wsWithEndpoints.values()) {
                EndpointArtifact proxiedEndpoint = uuid2endpoints.remove(proxiedEndpointUuid);
                if (proxiedEndpoint == null)
                    continue;
                // An unreadable proxy is reported only once it is known to replace an endpoint
                // held in these maps.
                if (proxyEndpointArtifact == null) {
                    throw new DataTransformException(new L10nPublishingWsdl("relationship.target.cannot.read").arg(proxyEndpointUuid));
                }
                uuid2endpoints.put(proxyEndpointUuid,proxyEndpointArtifact);
                found = true;
                retVal.put(proxyEndpointUuid,proxiedEndpoint.getPortName());
                break;
            }
            // No service map held the proxied endpoint, which aborts the transformation.
            if (!found) {
                throw new DataTransformException(new L10nPublishingWsdl("error.not.found.endpoint").arg(proxiedEndpointUuid));
            }
        }
        return retVal;
    }

    /**
     * Collects, across all services, the value of each proxy-reference category on an endpoint as
     * a UDDI entity key mapped to that endpoint's UUID. If two endpoints carry the same key, only
     * the one visited last is kept; endpoints without a category bag are skipped.
     */
    private Map<String, Uuid> getUddiEntityKeyOfProxiedEndpoints(Map<String, Map<Uuid, EndpointArtifact>> wsWithEndpoints) {
        Map<String, Uuid> entityKeyToArtifactUuid = new HashMap<String, Uuid>();

        for (Map<Uuid, EndpointArtifact> endpoints : wsWithEndpoints.values()) {
            for (Map.Entry<Uuid, EndpointArtifact> entry : endpoints.entrySet()) {
                CategoryBag categoryBag = entry.getValue().getCategoryBag();
                if (categoryBag != null) {
                    Set<Category> categories = categoryBag.getCategories();
                    for (Category category : categories) {
                        if (TAXONOMY_V3KEY_PROXY_REFERENCE.equals(category.getTaxonomyURI())) {
                            entityKeyToArtifactUuid.put(category.getVal(), entry.getKey());
                        }
                    }
                }
            }
        }
        return entityKeyToArtifactUuid;
    }

    /**
     * Loads every web service's endpoints in one resolver call and keeps, per service key, only
     * the endpoints in the requested environment. An empty environment parameter keeps just the
     * endpoints with no environment property. Services left with no endpoint are not put into the
     * result, so their WSDL service elements are removed later.
     */
    private Map<String, Map<Uuid, EndpointArtifact>> getWebServicesWithEndpointsWithCorrectEnvironment(
            EnvironmentTransformation env,
            Map<String, WebServiceArtifact> serviceNamespaceName2WebServiceArtifact) {
        LinkedList<WebServiceArtifact> webServices = new LinkedList<WebServiceArtifact>(serviceNamespaceName2WebServiceArtifact.values());
        // After this call the endpoint relationships of each web service carry resolved target
        // artifacts with the endpoint and categoryBag properties loaded.
        relationResolver.resolveSpecificRelations(webServices, ENDPOINT_RELATION_NAME, ARTIFACT_PART_SELECTOR_ENDPOINT_PROPS_CBAG);
        Map<String, Map<Uuid, EndpointArtifact>> retVal = new HashMap<String, Map<Uuid, EndpointArtifact>>();
        for (Map.Entry<String,WebServiceArtifact> service2WebService : serviceNamespaceName2WebServiceArtifact.entrySet()) {
            String serviceNamespaceName = service2WebService.getKey();
            WebServiceArtifact webServiceArtifact = service2WebService.getValue();
            Map<Uuid, EndpointArtifact> validEnvEndpointsPerService = new HashMap<Uuid, EndpointArtifact>();

            List<DocumentRelationship> endpoints = webServiceArtifact.getEndpointGroup();

            // A null here means the empty-environment case and not a failed lookup, because a
            // failed lookup throws.
            Category desiredEnvCategory = getCategoryCorrespondingToEnvironmentParameter(env);

            for (DocumentRelationship endpoint : endpoints) {
                ArtifactBase endpointArtifact = endpoint.getTargetArtifact();
                if (endpointArtifact == null) {  // endpoint relationship target could not be resolved
                    continue;
                }
                // Compared with Category.equals, so the endpoint's environment must be the same
                // category as the one picked from the taxonomy.
                Category actualEnvCategory = (Category) endpointArtifact.getProperty(PROPERTY_NAME_ENVIRONMENT);
                if (desiredEnvCategory == null) {
                    if (actualEnvCategory == null) {
                        validEnvEndpointsPerService.put(endpointArtifact.get_uuid(), (EndpointArtifact) endpointArtifact);
                    }
                    continue;
                }
                if (desiredEnvCategory.equals(actualEnvCategory)) {
                    validEnvEndpointsPerService.put(endpointArtifact.get_uuid(), (EndpointArtifact) endpointArtifact);
                }
            } // next endpoint
            if (!validEnvEndpointsPerService.isEmpty()) {
                retVal.put(serviceNamespaceName,validEnvEndpointsPerService);
            }
        } // next service

        return retVal;
    }

    /**
     * @return map of '{ns}serviceName' to WebServiceArtifact
     */
    private Map<String, WebServiceArtifact> getRelatedWebServices(WsdlArtifact wsdlArtifact, EnvironmentTransformation env) {
        // Loads the definitionOf relation only when the artifact does not already have it.
        if (!wsdlArtifact.isPropertyInitialized(PROPERTY_NAME_DEFINITIONOF)) {
            repositoryService.fetchArtifactProperties(wsdlArtifact, ARTIFACT_PART_SELECTOR_DEFINITION_OF);
        }
        List<DocumentRelationship> definitionOfGroup = wsdlArtifact.getDefinitionOfGroup();
        // A WSDL that defines nothing yields an empty map, which makes transform return the input
        // unchanged.
        if (definitionOfGroup.size() == 0) {
            return Collections.emptyMap();
        }

        Map<String, WebServiceArtifact> serviceNamespaceName2WebServiceArtifact = new HashMap<String, WebServiceArtifact>();

        // Definitions whose source is not a web service are dropped from the list before
        // resolving, so every resolved target can be cast to WebServiceArtifact.
        Iterator<DocumentRelationship> iterator = definitionOfGroup.iterator();
        while (iterator.hasNext()) {
            DocumentRelationship documentRelationship =  iterator.next();
            if (!"webServiceArtifact".equals(documentRelationship.getSourceSdmName())) {
                iterator.remove(); // omit from processing non-ws definitions
            }
        }
        List<ArtifactBase> targetServices = relationResolver.resolveRelations(
                definitionOfGroup,
                ARTIFACT_PART_SELECTOR_SERVICE);

        Iterator<ArtifactBase> it = targetServices.iterator();
        while(it.hasNext()) {
            ArtifactBase service = it.next();
            WebServiceArtifact webService = (WebServiceArtifact)service;
            String serviceName = webService.getServiceName();
            String serviceNamespace = webService.getServiceNamespace();
            if (serviceName == null || serviceNamespace == null) {
                // web service has no service name or namespace, cannot be mapped to a WSDL service
                continue;
            }
            // For namespace urn:a and name S the key is {urn:a}S, the same form
            // wsdlTransformCommon builds from a WSDL's targetNamespace and service name attribute.
            String key = getServiceNamespaceNameKey(serviceNamespace, serviceName);

            // Several web services may share one qualified name; isDuplicateWithLowerPriority
            // decides whether this one replaces the one already stored.
            if (isDuplicateWithLowerPriority(webService,serviceNamespaceName2WebServiceArtifact.get(key), env)) {
                continue;
            }
            serviceNamespaceName2WebServiceArtifact.put(key, webService);
        }
        return serviceNamespaceName2WebServiceArtifact;
    }

    /**
     * If system has to decide among many Web Services having same QName and being associated with the same WSDL the
     * following priorities takes precedence:
     * <ol>
     *   <li>Web Service is associated with the env. transformation</li>
     *   <li>comparing UUIDs</li>
     * </ol>
     *
     * @return true if wsa should be omitted, false if existing WebService should be omitted
     */
    private boolean isDuplicateWithLowerPriority(WebServiceArtifact wsa, WebServiceArtifact existing, EnvironmentTransformation env) {
        if (existing == null) {
            return false;  // replace null with current, i.e. go with current
        }
        // Membership of a UUID in the environment transformation weighs 2 and the UUID comparison
        // weighs 1, so membership alone decides whenever exactly one service has it. Example:
        // neither service is a member, existing is "a1" and wsa is "b2"; compareTo is below 0, the
        // score is -1, and wsa is skipped. When both or neither are members, the lexicographically
        // smaller UUID string is kept.
        int score = 0; 
        if (env.getWsUuids().contains(existing.get_uuid())) {
            score -= 2;
        }
        if (env.getWsUuids().contains(wsa.get_uuid())) {
            score += 2;
        }
        if (existing.get_uuid().toString().compareTo(wsa.get_uuid().toString()) < 0) {
            score -= 1;
        } else {
            score += 1;
        }
        return score < 0;
    }

    /**
     * Null parts become empty strings, so a missing namespace gives keys of the form {}S.
     */
    private String getServiceNamespaceNameKey(String serviceNamespace, String serviceName) {
        return "{"
                + (serviceNamespace != null ? serviceNamespace : "")
                + "}"
                + (serviceName != null ? serviceName : "");
    }

    /**
     * ORs together one uddiEntityKey filter per key; an empty collection yields null, but the only
     * caller runs only when keys exist.
     */
    private ArtifactFilter getUddiEntityKeyPropertyFilter(Collection<String> uddiEntityKeys) {
        ArtifactFilter retVal = null;
        for (String uddiEntityKey : uddiEntityKeys) {
            PropertyFilter propertyFilter = new PropertyFilter(PROPERTY_NAME_UDDI_ENTITY_KEY, uddiEntityKey);
            if (retVal == null) {
                retVal = propertyFilter;
            } else {
                retVal = retVal.combineOr(propertyFilter);
            }
        }
        return retVal;
    }


    /**
     * Fetches environment taxonomy categories. Throws exception if taxonomy cannot be found.
     */
    private List<Category> getEnvironmentCategories() {
        // An empty list is treated as a missing taxonomy and fails the transformation.
        List<Category> flatCategoryList =
                taxonomyService.getFlatCategoryList(TAXONOMY_V3KEY_ENVIRONMENT);
        if (flatCategoryList.isEmpty()) {
            throw new DataTransformException(
                    new L10nPublishingWsdl("environment.taxonomy.missing").arg(TAXONOMY_V3KEY_ENVIRONMENT));
        }
        return flatCategoryList;
    }

    /**
     * Maps the environment parameter to a category of the environment taxonomy, comparing
     * case-insensitively.
     */
    private Category getCategoryCorrespondingToEnvironmentParameter(EnvironmentTransformation env) {
        // Validate.notNull throws IllegalArgumentException for a null transformation or
        // environment.
        Validate.notNull(env);
        Validate.notNull(env.getEnvironment());
        if ("".equals(env.getEnvironment())) { // a special case
            return null;
        }
        List<Category> environmentCategories = getEnvironmentCategories();

        // Each pass scans all categories before the next, looser pass starts, so an exact value
        // wins over a suffix match anywhere in the list. Example: for environment "Test", pass 0
        // accepts the value "test", pass 1 accepts the taxonomy key plus ":test", and pass 2
        // accepts the first value in list order that ends in "test".
        for (int i = 0; i < 3; i++) { //comparison type: 0- exact, 1- exact to full category path, 2- ends with
            for (Category category : environmentCategories) {
                switch (i) {
                    case 0:
                        if (category.getVal().toLowerCase().equals(
                            env.getEnvironment().toLowerCase())) {
                            return category;
                        }
                        break;
                    case 1:
                        if (category.getVal().toLowerCase().equals(
                            TAXONOMY_V3KEY_ENVIRONMENT_LOWER_CASE
                                    + ":"
                                    + env.getEnvironment().toLowerCase())) {
                            return category;
                        }
                        break;
                    case 2:
                        if (category.getVal().toLowerCase().endsWith(
                            env.getEnvironment().toLowerCase())) {
                            return category;
                        }
                        break;
                    default:
                        throw new IllegalStateException("should not get here, FIXME!");
                }
            }
        }
        // No pass matched, so an unknown environment fails the transformation instead of yielding
        // no endpoints.
        throw new DataTransformException(
                new L10nPublishingWsdl("invalid.env.parameter").arg(env.getEnvironment()));
    }

    private XmlObject wsdlTransform(final XmlObject inXml,
                                    Map<String, Map<String, EndpointArtifact>> wsWithEndpointsKeyedByPortName,
                                    Map<String, WebServiceArtifact> serviceNamespaceName2WebServiceArtifact, Uuid wsdlUuid) {
        // The cursor edits inXml in place and is disposed in finally, even when an exception is
        // thrown.
        XmlCursor cursor = inXml.newCursor();
        try {
            if (cursor.isStartdoc()) {  // skip to the first element start
                while (!cursor.isStart()) {
                    cursor.toNextToken(); // skip everything not a start of element- safe operation with no side-effects
                }
            }
            WsdlType wsdlType = null;
            // After the skip the cursor is on the first element, whose namespace identifies the
            // WSDL version.
            String cursorNamespace = cursor.getName().getNamespaceURI();
            if (NAMESPACE_WSDL20.equals(cursorNamespace)) {
                if (log.isDebugEnabled()) {
                    log.debug("WSDL 2.0 detected");
                }
                wsdlType = WsdlType.WSDL20;
            } else if (NAMESPACE_WSDL11.equals(cursorNamespace)) {
                wsdlType = WsdlType.WSDL11;
                if (log.isDebugEnabled()) {
                    log.debug("WSDL 1.1 detected");
                }
            } else {
                throw new DataTransformException(new L10nPublishingWsdl("unexpected.namespace.occured").arg(cursorNamespace));
            }

            if (cursor.currentTokenType() == XmlCursor.TokenType.STARTDOC) {
                cursor.toFirstChild(); // go to document root
            }

            wsdlTransformCommon(cursor, wsWithEndpointsKeyedByPortName, serviceNamespaceName2WebServiceArtifact, wsdlType, wsdlUuid);
        } finally {
            cursor.dispose();
        }
        return inXml;
    }

    private void wsdlTransformCommon(XmlCursor cursor,
                                     Map<String, Map<String, EndpointArtifact>> wsWithEndpointsKeyedByPortName,
                                     Map<String, WebServiceArtifact> serviceNamespaceName2WebServiceArtifact,
                                     WsdlType wsdlType, Uuid wsdlUuid) {
        // The root's targetNamespace is combined with each service's name to look up the
        // model-level endpoints.
        String targetNamespace = cursor.getAttributeText(ATTRIBUTE_QNAME_TARGET_NAMESPACE);
        QName serviceSubElementQName = null;
        String wsdlNamespace = null;

        if (wsdlType == WsdlType.WSDL11) {
            serviceSubElementQName = ELEMENT_QNAME_PORT;
            wsdlNamespace = NAMESPACE_WSDL11;
        } else if (wsdlType == WsdlType.WSDL20) {
            serviceSubElementQName = ELEMENT_QNAME_ENDPOINT;
            wsdlNamespace = NAMESPACE_WSDL20;
        } else throw new IllegalStateException("unexpected WSDL type, FIXME");
        
        QName lastSoapAddressQName = ELEMENT_QNAME_Soap11Address; // default until an existing address element is seen

        // A WSDL without any service child in its own namespace is left unchanged.
        if (cursor.toChild(new QName(wsdlNamespace, ELEMENT_NAME_SERVICE))) {

            // removeXml leaves the cursor on the token after the removed element, which may be the
            // next sibling's start: the loop conditions then stay on it instead of skipping it.
            boolean removedService;
            do { // iterate through services
                removedService = false;
                String serviceName = cursor.getAttributeText(ATTRIBUTE_QNAME_NAME);
                String key = getServiceNamespaceNameKey(targetNamespace, serviceName);
                if (log.isDebugEnabled()) {
                    log.debug("encountered service " + key + " in WSDL " + wsdlUuid);
                }
                Map<String, EndpointArtifact> endpointsKeyedByPortName = wsWithEndpointsKeyedByPortName.get(key);
                // No entry means there is no related web service, or none with an endpoint in the
                // environment, so the whole service element is removed.
                if (endpointsKeyedByPortName == null) {
                    if (cursor.removeXml()) {
                        if (log.isDebugEnabled()) {
                            log.debug("removed service " + key + " from WSDL " + wsdlUuid + ", no corresponding service associated with the WSDL on model level");
                        }
                        removedService = true;
                        continue;
                    } else {
                        // A failed removal aborts the transformation.
                        throw new DataTransformException(new L10nPublishingWsdl("cannot.remove.xml"));
                    }
                }
                // Services without any port or endpoint child are kept as they are.
                if (cursor.toChild(serviceSubElementQName)) {
                    boolean removedEndpoint;
                    do { // iterate through endpoints
                        removedEndpoint = false;
                        String endpointName = cursor.getAttributeText(ATTRIBUTE_QNAME_NAME);
                        // A port without a name cannot be matched to an endpoint, so the WSDL is
                        // rejected.
                        if (endpointName == null) {
                            throw new DataTransformException(new L10nPublishingWsdl("invalid.wsdl.content.missing.endpoint.name.attribute"));
                        }
                        if (log.isDebugEnabled()) {
                            log.debug("encountered endpoint " + key + " in WSDL " + wsdlUuid);
                        }
                        // remove consumes the entry, so a second element with the same name in
                        // this service finds nothing and is deleted.
                        EndpointArtifact endpointArtifact = endpointsKeyedByPortName.remove(endpointName);
                        if (endpointArtifact != null) {
                            // Without an access point URL the element's address stays as it is,
                            // but the JMS processing below still runs.
                            if (endpointArtifact.getAccessPoint() != null && endpointArtifact.getAccessPoint().getUrl() != null) {
                                String accessPointUrl = endpointArtifact.getAccessPoint().getUrl();

                                if (wsdlType == WsdlType.WSDL11) {
                                    // Only the first existing address kind found is updated,
                                    // checked in the order SOAP 1.1, SOAP 1.2, alternate SOAP 1.2.
                                    if (cursor.toChild(ELEMENT_QNAME_Soap11Address)) { // endpoint already has Address
                                        lastSoapAddressQName = ELEMENT_QNAME_Soap11Address;
                                        cursor.setAttributeText(ATTRIBUTE_QNAME_LOCATION, accessPointUrl);
                                        cursor.toParent();
                                    } else if (cursor.toChild(ELEMENT_QNAME_Soap12Address)) {
                                        lastSoapAddressQName = ELEMENT_QNAME_Soap12Address;
                                        cursor.setAttributeText(ATTRIBUTE_QNAME_LOCATION, accessPointUrl);
                                        cursor.toParent();
                                    } else if (cursor.toChild(ELEMENT_QNAME_Soap12Address_Alt)) {
                                        lastSoapAddressQName = ELEMENT_QNAME_Soap12Address_Alt;
                                        cursor.setAttributeText(ATTRIBUTE_QNAME_LOCATION, accessPointUrl);
                                        cursor.toParent();
                                    } else { // address does not exist - must add element
                                        // The kind inserted is the last one seen earlier in this
                                        // document, or SOAP 1.1 if none was seen yet; for example,
                                        // after a port using SOAP 1.2, a port without an address
                                        // gets a SOAP 1.2 address.
                                        if (cursor.toFirstChild()) {  // insert the address before the first child element
                                            cursor.insertElement(lastSoapAddressQName);
                                            cursor.toPrevSibling(); // go back to inserted element
                                        } else {
                                            // The port has no children, so the address is inserted
                                            // before its end and becomes its only child.
                                            cursor.toEndToken();
                                            cursor.insertElement(lastSoapAddressQName);
                                            cursor.toPrevSibling(); // go back to inserted element
                                        }
                                        cursor.setAttributeText(ATTRIBUTE_QNAME_LOCATION, accessPointUrl);
                                        cursor.toParent();
                                    }
                                } else if (wsdlType == WsdlType.WSDL20) {
                                    // In WSDL 2.0 the address is an attribute of the endpoint
                                    // element itself, so the cursor stays where it is.
                                    cursor.setAttributeText(ATTRIBUTE_QNAME_ADDRESS, accessPointUrl);
                                } else throw new IllegalStateException("unexpected WSDL type, FIXME");
                                if (log.isDebugEnabled()) {
                                    log.debug("endpoint " + endpointName + " overwritten with model-level information");
                                }

                                /*############## special processing for WS-Addressing EndpointReference ####################*/

                                // endpoint may carry a WS-Addressing EndpointReference
                                if (cursor.toChild(new QName("http://www.w3.org/2005/08/addressing", "EndpointReference"))) {
                                    // Each toChild move is undone with toParent, so the cursor
                                    // ends on the endpoint element, where the sibling loop
                                    // continues.
                                    if (cursor.toChild(new QName("http://www.w3.org/2005/08/addressing", "Address"))) {
                                        cursor.setTextValue(accessPointUrl);
                                        cursor.toParent();
                                    }
                                    // otherwise there is no Address, nothing to do
                                    cursor.toParent(); // back to the endpoint
                                }
                            } else {
                                if (log.isDebugEnabled()) {
                                    log.debug("endpoint " + endpointName + " does not have associated accessPoint, ommiting");
                                }
                            }

                            //Special processing for JMS
                            if (CategoryConstants.JMS_TRANSPORT_JMS.equals(endpointArtifact.getR_transport())) {
                                // push and pop return the cursor to the endpoint element, wherever
                                // the JMS transformer moves it.
                                cursor.push();

                                // JMS provider is taken from the web service
                                WebServiceArtifact webServiceArtifact = serviceNamespaceName2WebServiceArtifact.get(key);
                                // The provider comes from the web service and not from the
                                // endpoint; when no transformer exists for it, the JMS properties
                                // are left unchanged.
                                JmsPropertyTransformer jmsPropertyTransformer = jmsPropertyTransformersFactory.findJmsPropertyTransformer(webServiceArtifact.getR_jmsProvider());
                                if (jmsPropertyTransformer != null) {
                                    jmsPropertyTransformer.endpointTransform(cursor, endpointArtifact);
                                }
                                cursor.pop();
                            }
                            /*############## end of special processing for JMS ####################*/
                        } else {
                            if (log.isDebugEnabled()) {
                                log.debug("endpoint " + endpointName + " not found on model level, removing from WSDL");
                            }
                            // A removed endpoint sets removedEndpoint, so the loop condition first
                            // looks at the token where removal left the cursor.
                            if (cursor.removeXml()) {
                                removedEndpoint = true;
                                continue;
                            } else {
                                throw new DataTransformException(new L10nPublishingWsdl("cannot.remove.xml"));
                            }
                        }
                    } while (removedEndpoint && serviceSubElementQName.equals(cursor.getName()) || cursor.toNextSibling(serviceSubElementQName));
                    // Moves back from the last endpoint to the service element, so the service
                    // loop can search for the next service sibling.
                    cursor.toParent();
                }
                if (!endpointsKeyedByPortName.isEmpty()) {
                }
            } while (removedService && new QName(wsdlNamespace, ELEMENT_NAME_SERVICE).equals(cursor.getName()) || cursor.toNextSibling(new QName(wsdlNamespace, ELEMENT_NAME_SERVICE)));
        }
    }

    /**
     * Returns false, so this unit is not treated as ignorable when the XML cannot be parsed.
     */
    public boolean isIgnorableInCaseOfXmlParseProblem() {
        return false;
    }


    private JmsPropertyTransformersFactory jmsPropertyTransformersFactory;
    public void setJmsPropertyTransformersFactory(JmsPropertyTransformersFactory jmsPropertyTransformersFactory) {
        this.jmsPropertyTransformersFactory = jmsPropertyTransformersFactory;
    }
}
