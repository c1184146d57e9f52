/*
 * Describes what to share as three nullable strings: text, image and link. The of() method builds
 * a holder that returns the given values unchanged and lists all three in toString for logging.
 */
package com.cyrelia.common.data.share;

/**
 * 分享内容: 文本, 图片 (文件路径或uri), 链接; 没有的项为null
 */
public interface IShareMedia {

    String getText();

    String getImage();

    String getLink();

    /**
     * Captures the three arguments as they are, so a null stays null when read back.
     */
    static IShareMedia of(String text, String image, String link) {
        return new IShareMedia() {
            @Override
            public String getText() {
                return text;
            }

            @Override
            public String getImage() {
                return image;
            }

            @Override
            public String getLink() {
                return link;
            }

            @Override
            public String toString() {
                return "{text=" + text + ", image=" + image + ", link=" + link + "}";
            }
        };
    }
}
