// Stand-in for the host server: the configuration of a tool run; names the tool's bean.
package com.systinet.platform.tool;

public interface ToolInfo {
    String getToolBeanName();
}
