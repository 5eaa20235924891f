package com.ralnetro.gateway.tools.lib;

/**
 * One permission of a request and whether it was granted.
 */
public class PermissionInfo {

    private final String name;
    private final boolean granted;

    public PermissionInfo(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    public String getName() {
        return name;
    }

    public boolean isGranted() {
        return granted;
    }
}
