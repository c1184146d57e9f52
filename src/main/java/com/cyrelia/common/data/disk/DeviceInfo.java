package com.cyrelia.common.data.disk;

/**
 * Device ids that the statistics SDKs hand over once they know them.
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private volatile String mFirebaseId = "";
    private volatile String mAfId = "";

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public void setFirebaseId(String firebaseId) {
        mFirebaseId = firebaseId;
    }

    public void setAfId(String afId) {
        mAfId = afId;
    }

    public String getAfId() {
        return mAfId;
    }
}
