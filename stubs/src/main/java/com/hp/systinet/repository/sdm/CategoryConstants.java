// Stand-in for the host server: categories of the taxonomies in taxonomies.txt that the code names.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.sdm.propertytypes.Category;

public final class CategoryConstants {
    private static final String TRANSPORTS = "uddi:systinet.com:soa:model:taxonomies:transports";
    private static final String PROVIDERS = "uddi:systinet.com:soa:model:taxonomies:jmsProviders";
    private static final String FORMATS = "uddi:systinet.com:soa:model:taxonomies:jmsMessageFormats";
    private static final String DESTINATION_TYPES = "uddi:systinet.com:soa:model:taxonomies:jmsDestinationTypes";

    public static final Category JMS_TRANSPORT_HTTP = TaxonomyService.category(TRANSPORTS, "http");
    public static final Category JMS_TRANSPORT_JMS = TaxonomyService.category(TRANSPORTS, "jms");
    public static final Category JMS_PROVIDER_STANDARD = TaxonomyService.category(PROVIDERS, "standard");
    public static final Category JMS_PROVIDER_TIBCO = TaxonomyService.category(PROVIDERS, "tibco");
    public static final Category JMS_MESSAGE_FORMAT_BYTE = TaxonomyService.category(FORMATS, "bytes");
    public static final Category JMS_MESSAGE_FORMAT_TEXT = TaxonomyService.category(FORMATS, "text");
    public static final Category JMS_DESTINATION_TYPE_QUEUE = TaxonomyService.category(DESTINATION_TYPES, "queue");
    public static final Category JMS_DESTINATION_TYPE_TOPIC = TaxonomyService.category(DESTINATION_TYPES, "topic");

    private CategoryConstants() {
    }
}
