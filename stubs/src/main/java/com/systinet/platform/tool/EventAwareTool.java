// Stand-in for the host server: a tool whose runs are recorded as task events.
package com.systinet.platform.tool;

import com.hp.systinet.platform.userevent.task.TaskEventType;

public interface EventAwareTool extends Tool {
    TaskEventType getTaskEventType();
}
