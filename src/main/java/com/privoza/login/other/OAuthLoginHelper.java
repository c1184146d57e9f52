package com.privoza.login.other;

import com.google.gson.annotations.SerializedName;
import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;

/**
 * Trades a third-party sign-in token for the SDK account linked to it (made on the first login).
 */
public class OAuthLoginHelper {

    public static void oauthLogin(LoginType type, String thirdToken, SqHttpCallback<OAuthData> callback) {
        SqRequest.of(UrlSqPlatform.URL_LOGIN_OAUTH)
                .addParam("type", type.name)
                .addParam("third_token", thirdToken)
                .post(callback, OAuthData.class);
    }

    public static class OAuthData {
        /** Empty when no account is linked to a Play Games player (no account is made for one). */
        public String uid;
        public String token;
        public String nickname;
        public String avatar;
        @SerializedName("first_login")
        public boolean firstLogin;
        /** The kind of account (LoginType name) the login reached. */
        @SerializedName("bind_type")
        public String bindType;
        @SerializedName("guest_limit")
        public int guestLimit;
    }
}
