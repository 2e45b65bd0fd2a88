// Stand-in for the host server: a named URL, such as an endpoint's access point.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.PropertyValue;

import java.util.Objects;

public class NameUrlPair implements PropertyValue {
    private String name;
    private String url;

    public NameUrlPair() {
    }

    public NameUrlPair(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean equals(Object o) {
        return o instanceof NameUrlPair && Objects.equals(name, ((NameUrlPair) o).name)
                && Objects.equals(url, ((NameUrlPair) o).url);
    }

    public int hashCode() {
        return Objects.hash(name, url);
    }

    public String toString() {
        return url;
    }
}
