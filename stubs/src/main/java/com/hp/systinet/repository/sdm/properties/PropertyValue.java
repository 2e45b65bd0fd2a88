// Stand-in for the host server: the value of an artifact property.
package com.hp.systinet.repository.sdm.properties;

public interface PropertyValue {
}
