// Stand-in for the maker's social library (com.sq.hwsocial): sharing to the Facebook app.
package com.sq.hwsocial.platform.share;

public class FacebookShare extends AppShare {

    public FacebookShare() {
        super("facebook", "com.facebook.katana", 3741);
    }
}
