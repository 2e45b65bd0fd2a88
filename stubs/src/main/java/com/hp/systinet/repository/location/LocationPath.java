// Stand-in for the host server: a document's location in the repository.
package com.hp.systinet.repository.location;

public class LocationPath {
    private final String path;

    public LocationPath(String path) {
        this.path = path;
    }

    public String toString() {
        return path;
    }
}
