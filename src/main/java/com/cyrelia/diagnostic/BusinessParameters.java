/*
 * Captures, when constructed, the game id, partner, dev value and SDK version from the SDK's
 * in-memory config and DevManager. It then renders them as one key=value line for logs.
 */
package com.cyrelia.diagnostic;

import android.app.Application;

import com.cyrelia.common.data.bean.SqWanConfigBean;
import com.cyrelia.common.data.disk.DevManager;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;

/**
 * The game and device the diagnostic assistant's logs belong to.
 */
public class BusinessParameters {

    public final String gameId;
    public final String partner;
    public final String dev;
    public final String sdkVersion;

    public BusinessParameters(Application application) {
        SqWanConfigBean config = SqSdkCommonDataRam.getInstance().getSqWanConfig();
        gameId = config.getGameId();
        partner = config.getPartner();
        dev = DevManager.getDev();
        sdkVersion = SqSdkCommonDataRam.getInstance().getSqInfo().sdkVersion;
    }

    @Override
    public String toString() {
        // Fields print under short keys: gameId as gid, partner as pid, sdkVersion as sversion.
        return "gid=" + gameId + ", pid=" + partner + ", dev=" + dev + ", sversion=" + sdkVersion;
    }
}
