// Stand-in for the host server: the older handler API's endpoint link (types only).
package org.systinet.platform.sdm.xsd.property;

public interface Endpoint {
    String getHref();
}
