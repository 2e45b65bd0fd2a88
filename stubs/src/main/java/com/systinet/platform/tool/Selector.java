// Stand-in for the host server: selects what a tool run works on.
package com.systinet.platform.tool;

public class Selector {
}
