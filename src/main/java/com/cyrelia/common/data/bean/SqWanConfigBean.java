/*
 * Holds three ids read from assets/37wan_config.xml and fixed at construction; SqSdkCommonDataRam
 * builds it, and an id whose tag was not read is null.
 */
package com.cyrelia.common.data.bean;

/**
 * The game's ids from assets/37wan_config.xml.
 */
public class SqWanConfigBean {

    private final String gameId;
    private final String partner;
    private final String refer;

    public SqWanConfigBean(String gameId, String partner, String refer) {
        this.gameId = gameId;
        this.partner = partner;
        this.refer = refer;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPartner() {
        return partner;
    }

    /**
     * Filled from the XML tag named referer.
     */
    public String getRefer() {
        return refer;
    }
}
