/*
 * Resolves transformers by a linear search over the injected list, returning the first match in
 * list order or null.
 */
package com.hp.systinet.publishing.wsdl.jms;

import com.hp.systinet.publishing.wsdl.model.WsdlPort;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class JmsPropertyTransformersFactoryImpl implements JmsPropertyTransformersFactory {

    /**
     * Spring fills this list with every JmsPropertyTransformer bean.
     */
    @Autowired
    List<JmsPropertyTransformer> jmsPropertyTransformers;


    public JmsPropertyTransformer findJmsPropertyTransformer(Category jmsProvider) {
        for (JmsPropertyTransformer jmsPropertyTransformer : jmsPropertyTransformers) {
            // equals is called on each transformer's own category and compared with the web
            // service's provider.
            if (jmsPropertyTransformer.getJmsProvider().equals(jmsProvider)) return jmsPropertyTransformer;
        }
        return null;
    }

    public JmsPropertyTransformer findJmsPropertyTransformer(WsdlPort wsdlPort) {
        for (JmsPropertyTransformer jmsPropertyTransformer : jmsPropertyTransformers) {
            // A transformer whose isMyDefinition returns false, such as the standard one, is never
            // found by this lookup.
            if (jmsPropertyTransformer.isMyDefinition(wsdlPort)) return jmsPropertyTransformer;
        }
        return null;
    }


}
