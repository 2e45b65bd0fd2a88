// Stand-in for the host server: the state of a published document against the repository.
package com.hp.systinet.publishing.struct;

public enum ResourceStatus {
    NEW, IDENTICAL, CHANGED, INVALID
}
