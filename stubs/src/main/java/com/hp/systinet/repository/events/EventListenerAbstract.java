// Stand-in for the host server: base of the repository's event listeners.
package com.hp.systinet.repository.events;

import com.hp.systinet.repository.exceptions.EventVetoException;

public abstract class EventListenerAbstract {
    public abstract RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws EventVetoException;
}
