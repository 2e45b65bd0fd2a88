// Stand-in for the host server: how a task is run.
package com.systinet.platform.tool;

public enum SyncMode {
    SYNC, ASYNC
}
