/*
 * Platforms a share can be sent to, one constant per platform.
 */
package com.cyrelia.common.data.share;

/**
 * 分享平台
 */
public enum SharePlatformType {
    FACEBOOK,
    INSTAGRAM,
    LINE,
    KAKAO
}
