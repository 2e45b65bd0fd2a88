// Stand-in for the host server: turns a repository location into the URL a publisher reads from. A WSDL
// artifact's location is the URL it was read from.
package com.hp.systinet.publishing.util;

import com.hp.systinet.repository.location.LocationPath;

public class RepositoryUrlHelper {
    public String getRepositoryUrlFromLocationPath(LocationPath locationPath) {
        return locationPath.toString();
    }
}
