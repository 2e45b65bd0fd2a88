// Stand-in for the host server: a bean that writes a configuration change itself, by running the given work.
package com.hp.systinet.configuration.refresh;

import com.hp.systinet.lang.Executable;

public interface ConfigurationExplicitRefreshable {
    void onNewConfiguration(Executable<Void> refreshExecutable);
}
