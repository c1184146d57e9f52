/*
 * Carries the SDK version string, which SqSdkCommonDataRam fills from a string resource.
 */
package com.cyrelia.common.data.bean;

public class SqInfoBean {
    public String sdkVersion;
}
