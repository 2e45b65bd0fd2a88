// Stand-in for the host server: the older handler API's stored document (types only).
package com.systinet.platform;

public interface DocumentResource {
    Object getMeta();
}
