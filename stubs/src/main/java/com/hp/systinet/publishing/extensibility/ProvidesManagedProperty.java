// Stand-in for the host server: a plug-in that tells which artifact properties publishing writes.
package com.hp.systinet.publishing.extensibility;

import java.util.Collection;

public interface ProvidesManagedProperty {
    Collection<ManagedProperty> getManaged();
}
