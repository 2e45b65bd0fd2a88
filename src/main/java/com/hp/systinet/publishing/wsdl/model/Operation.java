package com.hp.systinet.publishing.wsdl.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * An operation of a port type. Its types are the element or type QNames of the parts of its
 * messages, written as {namespace}local.
 */
public class Operation {
    private final String name;
    private final String description;
    private final QName portType;
    private final QName input;
    private final QName output;
    private final List<QName> faults = new ArrayList<QName>();
    private final Function<QName, List<String>> messageTypes;

    Operation(Element el, QName portType, Function<QName, List<String>> messageTypes) {
        name = el.getAttribute("name");
        WsdlDocumentation doc = WsdlDefinition.documentation(el);
        description = doc == null ? null : doc.getValue();
        this.portType = portType;
        input = message(el, "input");
        output = message(el, "output");
        for (Element fault : WsdlDefinition.children(el, WsdlDefinition.WSDL_NS, "fault")) {
            faults.add(WsdlDefinition.qName(fault, "message"));
        }
        this.messageTypes = messageTypes;
    }

    /**
     * Copy of the given operation that finds its messages through the given lookup.
     */
    Operation(Operation op, Function<QName, List<String>> messageTypes) {
        name = op.name;
        description = op.description;
        portType = op.portType;
        input = op.input;
        output = op.output;
        faults.addAll(op.faults);
        this.messageTypes = messageTypes;
    }

    private static QName message(Element el, String child) {
        Element msg = WsdlDefinition.child(el, new QName(WsdlDefinition.WSDL_NS, child));
        return msg == null ? null : WsdlDefinition.qName(msg, "message");
    }

    private List<String> types(List<QName> messages) {
        List<String> ret = new ArrayList<String>();
        for (QName message : messages) {
            List<String> types = message == null ? null : messageTypes.apply(message);
            if (types != null) {
                ret.addAll(types);
            }
        }
        return ret;
    }

    public String getName() {
        return name;
    }

    /**
     * The documentation of the operation, null when there is none.
     */
    public String getDescription() {
        return description;
    }

    /**
     * The local name of the port type.
     */
    public String getInterfaceName() {
        return portType.getLocalPart();
    }

    /**
     * The namespace of the port type.
     */
    public String getTargetNamespace() {
        return portType.getNamespaceURI();
    }

    public List<String> getInputTypes() {
        return types(Collections.singletonList(input));
    }

    public List<String> getOutputTypes() {
        return types(Collections.singletonList(output));
    }

    public List<String> getFaultTypes() {
        return types(faults);
    }
}
