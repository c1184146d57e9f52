// Stand-in for the maker's social library (com.sq.hwsocial): sharing to the LINE app.
package com.sq.hwsocial.platform.share;

public class LineShare extends AppShare {

    public LineShare() {
        super("line", "jp.naver.line.android", 3743);
    }
}
