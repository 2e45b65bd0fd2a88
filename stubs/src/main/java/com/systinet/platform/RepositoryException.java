// Stand-in for the host server: the older handler API's repository failure (types only).
package com.systinet.platform;

public class RepositoryException extends Exception {
    public RepositoryException(Throwable cause, String message) {
        super(message, cause);
    }
}
