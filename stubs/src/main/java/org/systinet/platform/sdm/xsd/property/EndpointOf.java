// Stand-in for the host server: the older handler API's endpointOf link (types only).
package org.systinet.platform.sdm.xsd.property;

public interface EndpointOf {
    String getHref();
}
