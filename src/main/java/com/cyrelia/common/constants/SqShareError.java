package com.cyrelia.common.constants;

/**
 * 分享错误码
 */
public class SqShareError {

    /** 分享失败 */
    public static final int FAILED = -3730;
    /** 未安装分享平台的应用 */
    public static final int UNINSTALLED = -3731;
}
