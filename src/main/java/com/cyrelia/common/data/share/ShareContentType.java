package com.cyrelia.common.data.share;

/**
 * 分享内容类型: 文本, 图片, 链接
 */
public enum ShareContentType {
    TEXT,
    IMAGE,
    LINK
}
