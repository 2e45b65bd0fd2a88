// Stand-in for the host server: the kind of task a tool run records.
package com.hp.systinet.platform.userevent.task;

public enum TaskEventType {
    IMPORT_FILE
}
