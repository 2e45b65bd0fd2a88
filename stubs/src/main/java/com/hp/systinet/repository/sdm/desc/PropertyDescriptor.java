// Stand-in for the host server: describes one artifact property.
package com.hp.systinet.repository.sdm.desc;

public class PropertyDescriptor {
    private final String sdmName;

    public PropertyDescriptor(String sdmName) {
        this.sdmName = sdmName;
    }

    public String getSdmName() {
        return sdmName;
    }
}
