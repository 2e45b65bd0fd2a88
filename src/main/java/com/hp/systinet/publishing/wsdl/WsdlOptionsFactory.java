package com.hp.systinet.publishing.wsdl;

import com.hp.systinet.publishing.options.Options;

import java.util.List;

/**
 * Converts WSDL options to and from the publishing UI's options.
 */
public interface WsdlOptionsFactory {

    Options getDefaults();

    WsdlOptions fromOptions(Options options);

    WsdlOptions fromOptionsList(List<Options> optionsList);

    Options toOptions(WsdlOptions wsdlOptions);
}
