package com.cyrelia.common.data.bean;

/**
 * Build settings of this package: pay way, official package or not, diagnostic assistant on or off.
 */
public class MultiConfigBean {
    public String pay;
    public boolean isOfficial;
    public boolean buglessEnable;
}
