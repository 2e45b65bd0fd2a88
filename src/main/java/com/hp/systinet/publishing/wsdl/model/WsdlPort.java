package com.hp.systinet.publishing.wsdl.model;

import com.hp.systinet.publishing.wsdl.model.jms.tibco.TibcoJmsConnectionFactory;
import com.hp.systinet.publishing.wsdl.model.jms.tibco.TibcoJmsTargetAddress;
import com.hp.systinet.publishing.wsdl.model.jms.tibco.TibcoJndiContext;

import java.util.function.Function;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A wsdl:port of a service.
 */
public class WsdlPort {
    private final WsdlService wsdlService;
    private final String name;
    private final String address;
    private final QName bindingQName;
    private final WsdlBinding wsdlBinding;
    private final WsdlDocumentation wsdlDocumentation;
    private final TibcoJmsConnectionFactory wsdlConnectionFactory;
    private final TibcoJmsTargetAddress wsdlTargetAddress;
    private final TibcoJndiContext tibcoJndiContext;

    WsdlPort(WsdlService wsdlService, Element el, Function<QName, WsdlBinding> bindings) {
        this.wsdlService = wsdlService;
        name = el.getAttribute("name");
        String location = null;
        for (Element child : WsdlDefinition.children(el, null, "address")) {
            String ns = child.getNamespaceURI();
            if (WsdlDefinition.SOAP_NS.equals(ns) || WsdlDefinition.SOAP12_NS.equals(ns) || WsdlDefinition.HTTP_NS.equals(ns)) {
                location = WsdlDefinition.attr(child, "location");
                break;
            }
        }
        address = location;
        bindingQName = WsdlDefinition.qName(el, "binding");
        wsdlBinding = bindingQName == null ? null : bindings.apply(bindingQName);
        wsdlDocumentation = WsdlDefinition.documentation(el);
        wsdlConnectionFactory = WsdlDefinition.connectionFactory(el);
        Element target = WsdlDefinition.child(el, TibcoJmsTargetAddress.QNAME);
        wsdlTargetAddress = target == null ? null
                : new TibcoJmsTargetAddress(target.getTextContent(), WsdlDefinition.attr(target, "destination"));
        tibcoJndiContext = WsdlDefinition.jndiContext(el);
    }

    /**
     * Copy of the given port for the given service, bound through the given lookup.
     */
    WsdlPort(WsdlService wsdlService, WsdlPort port, Function<QName, WsdlBinding> bindings) {
        this.wsdlService = wsdlService;
        name = port.name;
        address = port.address;
        bindingQName = port.bindingQName;
        wsdlBinding = bindingQName == null ? null : bindings.apply(bindingQName);
        wsdlDocumentation = port.wsdlDocumentation;
        wsdlConnectionFactory = port.wsdlConnectionFactory;
        wsdlTargetAddress = port.wsdlTargetAddress;
        tibcoJndiContext = port.tibcoJndiContext;
    }

    public String getName() {
        return name;
    }

    /**
     * The location of the SOAP 1.1, SOAP 1.2 or HTTP address, null when there is none.
     */
    public String getAddress() {
        return address;
    }

    /**
     * The binding that the port names, null when it cannot be found.
     */
    public WsdlBinding getWsdlBinding() {
        return wsdlBinding;
    }

    public String getBindingName() {
        return bindingQName == null ? null : bindingQName.getLocalPart();
    }

    public String getBindingNamespace() {
        return bindingQName == null ? null : bindingQName.getNamespaceURI();
    }

    public WsdlDocumentation getWsdlDocumentation() {
        return wsdlDocumentation;
    }

    public WsdlService getWsdlService() {
        return wsdlService;
    }

    public TibcoJmsConnectionFactory getWsdlConnectionFactory() {
        return wsdlConnectionFactory;
    }

    public TibcoJmsTargetAddress getWsdlTargetAddress() {
        return wsdlTargetAddress;
    }

    public TibcoJndiContext getTibcoJndiContext() {
        return tibcoJndiContext;
    }
}
