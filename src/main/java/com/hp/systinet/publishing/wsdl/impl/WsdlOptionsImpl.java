/*
 * Holds a decomposition radio and a service-type combo, and answers WSDL processing questions from
 * their selected keys. The constructor indexes the given categories by value, so getServiceType
 * can map the combo's selected key back to a Category and setServiceType can reject categories
 * outside that set.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.options.ComboOption;
import com.hp.systinet.publishing.options.RadioOption;
import com.hp.systinet.publishing.wsdl.WsdlOptions;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

/**
 * Implementation of WSDL Processor Options
 */
public class WsdlOptionsImpl implements WsdlOptions {

    private RadioOption decomposition;
    private ComboOption serviceType;
    /**
     * Keyed by Category.getVal(); when two categories share a value, the later one wins.
     */
    private Map<String, Category> serviceTypes;
    
    /**
     * Constructor to create instance.
     *
     * @param decomposition decisioning about decomposition is delegated to decomposition
     */
    WsdlOptionsImpl(RadioOption decomposition, ComboOption serviceType, List<Category> serviceTypes) {
        this.decomposition = decomposition;
        this.serviceType = serviceType;
        this.serviceTypes = new HashMap<String, Category>();
        for (Category c: serviceTypes) this.serviceTypes.put(c.getVal(), c);
    }

    /**
     * This method and the next two give the same answer: true for ALL and IMPLEMENTATIONS, false
     * only for NONE.
     */
    public boolean isDecomposingWebServices() {
        return !decomposition.getSelectedKey().equals(DecompositionType.NONE.toString());
    }

    public boolean isDecomposingEndpoints() {
        return !decomposition.getSelectedKey().equals(DecompositionType.NONE.toString());
    }

    public boolean isDecomposingOperations() {
        return !decomposition.getSelectedKey().equals(DecompositionType.NONE.toString());
    }

    public boolean isCreatingBusinessService() {
        // True only for ALL; IMPLEMENTATIONS decomposes without creating a business service.
        return decomposition.getSelectedKey().equals(DecompositionType.ALL.toString());

    }

    public DecompositionType getDecomposition() {
        // valueOf throws IllegalArgumentException if the selected key is not a DecompositionType
        // name.
        return DecompositionType.valueOf(decomposition.getSelectedKey());
    }

    public void setDecomposition(DecompositionType decompositionType) {
        decomposition.selectKey(decompositionType.toString());
    }

    public Category getServiceType() {
        // Returns null when the selected key is not a value from the constructor's category list.
        return serviceTypes.get(serviceType.getSelectedKey());
    }
  
    public void setServiceType(Category serviceType) {
        // Throws IllegalArgumentException for a category whose value was not in the constructor's
        // list, so the combo never selects an unknown key.
        Validate.isTrue(serviceTypes.containsKey(serviceType.getVal()));
        this.serviceType.selectKey(serviceType.getVal());
    }
    
}
