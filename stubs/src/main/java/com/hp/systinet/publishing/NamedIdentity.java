// Stand-in for the host server: a publishing plug-in's id and display name.
package com.hp.systinet.publishing;

public interface NamedIdentity {
    String getId();

    String getName();
}
