// Stand-in for Facebook Login: the device's local Facebook account (see signin.LocalAccountLogin).
package com.cyrelia.login.facebook;

import signin.LocalAccountLogin;

public class FacebookLogin extends LocalAccountLogin {

    public FacebookLogin() {
        super("facebook");
    }
}
