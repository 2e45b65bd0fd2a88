package com.hp.systinet.publishing.wsdl;

import com.hp.systinet.repository.sdm.propertytypes.Category;

/**
 * Options of WSDL publishing: how far a WSDL is decomposed, and the type of the business services
 * made.
 */
public interface WsdlOptions {

    enum DecompositionType {
        ALL, IMPLEMENTATIONS, NONE
    }

    boolean isDecomposingWebServices();

    boolean isDecomposingEndpoints();

    boolean isDecomposingOperations();

    boolean isCreatingBusinessService();

    DecompositionType getDecomposition();

    void setDecomposition(DecompositionType decompositionType);

    Category getServiceType();

    void setServiceType(Category serviceType);
}
