/*
 * Parses ports.wsdl and collects, in document order, the names of ports that
 * EndpointHandler.isEndpointHttp accepts; only Soap and Post are expected.
 */
package com.hp.systinet.publishing.wsdl.impl;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.publishing.wsdl.model.WsdlDefinition;
import com.hp.systinet.publishing.wsdl.model.WsdlPort;
import com.hp.systinet.publishing.wsdl.model.WsdlService;
import org.junit.Test;

public class EndpointHandlerRulesTest {
    @Test
    public void httpEndpoints() throws Exception {
        WsdlDefinition d = WsdlDefinition.parse(getClass().getResourceAsStream("/rules/ports.wsdl").readAllBytes());
        // Each accepted name is followed by a space, so the expected string ends in one.
        StringBuilder http = new StringBuilder();
        for (WsdlService s : d.getWsdlServices())
            for (WsdlPort p : s.getPorts())
                if (EndpointHandler.isEndpointHttp(p)) http.append(p.getName()).append(' ');
        // not: Tibco JMS ports, HTTP GET, a port whose binding is missing
        assertEquals("Soap Post ", http.toString());
    }
}
