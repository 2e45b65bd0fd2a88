/*
 * Builds the shared JMS property-name list for transformers. An injected PropertyGroupRegistry
 * supplies the property descriptors of the hpSoaJmsProperties group. Their SDM names are appended
 * after accessPoint. setPropertyGroupRegistry must be called before getJmsProperties, which reads
 * the field directly.
 */
package com.hp.systinet.publishing.wsdl.jms;

import com.hp.systinet.repository.sdm.PropertyGroupRegistry;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractJmsPropertyTransformer implements JmsPropertyTransformer {

    PropertyGroupRegistry propertyGroupRegistry;


    /**
     * Find all JmsProperties names (including 'accessPoint')
     * @return List of Jms properties
     */
    public List<String> getJmsProperties() {
        // A new list is built on every call, so a caller may modify it without affecting later
        // calls.
        List<String> propertyNames = new ArrayList<String>();
        propertyNames.add("accessPoint");
        for (PropertyDescriptor pd : propertyGroupRegistry.getPropertyGroupDescriptor("hpSoaJmsProperties").enumerateProperties()) {
            propertyNames.add(pd.getSdmName());
        }
        return propertyNames;
    }


    public void setPropertyGroupRegistry(final PropertyGroupRegistry propertyGroupRegistry) {
        this.propertyGroupRegistry = propertyGroupRegistry;
    }


}
