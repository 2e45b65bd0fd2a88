// Stand-in for the host server: a piece of work to run.
package com.hp.systinet.lang;

public interface Executable<T> {
    T execute();
}
