// Stand-in for the host server: makes location paths.
package com.hp.systinet.repository.location;

public class LocationPathFactory {
    public LocationPath newLocationPath(String location) {
        return new LocationPath(location);
    }
}
