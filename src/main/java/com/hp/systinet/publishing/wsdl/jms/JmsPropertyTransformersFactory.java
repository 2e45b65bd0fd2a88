/*
 * Finds a JmsPropertyTransformer either by JMS provider category or by WSDL port, returning null
 * when nothing matches.
 */
package com.hp.systinet.publishing.wsdl.jms;

import com.hp.systinet.publishing.wsdl.model.WsdlPort;
import com.hp.systinet.repository.sdm.propertytypes.Category;

public interface JmsPropertyTransformersFactory {



    JmsPropertyTransformer findJmsPropertyTransformer(Category jmsProvider);

    JmsPropertyTransformer findJmsPropertyTransformer(WsdlPort wsdlPort);
}
