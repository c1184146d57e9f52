/*
 * Holds three strings fixed at construction, readable only from within its own package.
 */
package com.cyrelia.platform37.common;

public class SqAppConfig {
    final String pid;
    final String gid;
    final String refer;

    public SqAppConfig(String pid, String gid, String refer) {
        this.pid = pid;
        this.gid = gid;
        this.refer = refer;
    }
}
