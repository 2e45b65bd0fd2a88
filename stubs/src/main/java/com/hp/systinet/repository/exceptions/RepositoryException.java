// Stand-in for the host server: a failed repository operation.
package com.hp.systinet.repository.exceptions;

public class RepositoryException extends RuntimeException {
    public RepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
