// Stand-in for Google sign-in: the device's local Google account (see signin.LocalAccountLogin).
package com.cyrelia.login.google;

import signin.LocalAccountLogin;

public class GooglePlayLogin extends LocalAccountLogin {

    public GooglePlayLogin() {
        super("google");
    }
}
