// Stand-in for the maker's social library (com.sq.hwsocial): sharing to the Instagram app.
package com.sq.hwsocial.platform.share;

public class InstagramShare extends AppShare {

    public InstagramShare() {
        super("instagram", "com.instagram.android", 3742);
    }
}
