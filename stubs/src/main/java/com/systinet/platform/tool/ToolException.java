// Stand-in for the host server: a failed tool run.
package com.systinet.platform.tool;

public class ToolException extends Exception {
    public ToolException(Throwable cause) {
        super(cause);
    }
}
