// Stand-in for the host server: what to publish: a document's URL and the name of the run.
package com.hp.systinet.publishing.struct;

import java.io.Serializable;

public class PublisherInput implements Serializable {
    private final String url;
    private final String name;

    public PublisherInput(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
