package com.hp.systinet.publishing.wsdl.async.impl;

/**
 * Types of WSDL publishing actions.
 */
public enum AsyncWsdlPublishingMethod {
    /**
     * PublishingWsdlTool.execute dispatches on these values; a value it does not handle leads to
     * saving a null result.
     */
    NEW_IMPLEMENTATION,
    CHANGE_IMPLEMENTATION_WSDL,
    ADD_IMPL_TO_BUSINESS_SERVICE,
}
