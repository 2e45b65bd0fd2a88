package com.hp.systinet.publishing.wsdl.model;

import com.hp.systinet.publishing.wsdl.model.jms.tibco.TibcoJmsConnectionFactory;
import com.hp.systinet.publishing.wsdl.model.jms.tibco.TibcoJndiContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A wsdl:service with its ports.
 */
public class WsdlService {
    private final String name;
    private final QName qName;
    private final List<WsdlPort> ports = new ArrayList<WsdlPort>();
    private final WsdlDocumentation wsdlDocumentation;
    private final TibcoJmsConnectionFactory wsdlConnectionFactory;
    private final TibcoJndiContext tibcoJndiContext;

    WsdlService(Element el, String targetNamespace, Function<QName, WsdlBinding> bindings) {
        name = el.getAttribute("name");
        qName = new QName(targetNamespace, name);
        wsdlDocumentation = WsdlDefinition.documentation(el);
        wsdlConnectionFactory = WsdlDefinition.connectionFactory(el);
        tibcoJndiContext = WsdlDefinition.jndiContext(el);
        for (Element port : WsdlDefinition.children(el, WsdlDefinition.WSDL_NS, "port")) {
            ports.add(new WsdlPort(this, port, bindings));
        }
    }

    /**
     * Copy of the given service whose ports find their bindings through the given lookup.
     */
    WsdlService(WsdlService service, Function<QName, WsdlBinding> bindings) {
        name = service.name;
        qName = service.qName;
        wsdlDocumentation = service.wsdlDocumentation;
        wsdlConnectionFactory = service.wsdlConnectionFactory;
        tibcoJndiContext = service.tibcoJndiContext;
        for (WsdlPort port : service.ports) {
            ports.add(new WsdlPort(this, port, bindings));
        }
    }

    public String getName() {
        return name;
    }

    /**
     * The target namespace of the definition with the service name.
     */
    public QName getQName() {
        return qName;
    }

    public List<WsdlPort> getPorts() {
        return ports;
    }

    public WsdlDocumentation getWsdlDocumentation() {
        return wsdlDocumentation;
    }

    public TibcoJmsConnectionFactory getWsdlConnectionFactory() {
        return wsdlConnectionFactory;
    }

    public TibcoJndiContext getTibcoJndiContext() {
        return tibcoJndiContext;
    }
}
