// Stand-in for the host server: the older handler API's repository session (types only).
package com.systinet.platform;

public interface Session {
    DocumentResource getDocument(String path) throws RepositoryException;
}
