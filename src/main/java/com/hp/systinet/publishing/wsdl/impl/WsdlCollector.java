package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.extensibility.DataCollector;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.publishing.wsdl.l10n.L10nPublishingWsdl;
import com.hp.systinet.publishing.wsdl.model.WsdlDefinition;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Collects the parsed definition of a WSDL record under "wsdlDefinition". A WSDL that does not
 * parse is marked INVALID; other records get nothing.
 */
public class WsdlCollector extends PluginBase implements DataCollector {
    private static final Log log = LogFactory.getLog(WsdlCollector.class);

    public WsdlCollector() {
        super(new L10nPublishingWsdl("name_wsdl_collector").toString());
    }

    public void collectData(PublisherRecord record) {
        byte[] content = record.getContent();
        if (!(record.getArtifact() instanceof WsdlArtifact) || content == null) {
            return;
        }
        try {
            getPublishingLib().addToData(record, "wsdlDefinition", WsdlDefinition.parse(content));
        } catch (SAXException e) {
            log.warn("Invalid WSDL " + record.getLocationPath() + ": " + e.getMessage());
            record.setStatus(ResourceStatus.INVALID);
        }
    }
}
