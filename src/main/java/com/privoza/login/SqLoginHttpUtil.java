package com.privoza.login;

import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;

import org.json.JSONObject;

import java.util.List;

/**
 * The logged-in user's requests to the SDK server about linked accounts, phone areas and push consent.
 */
public final class SqLoginHttpUtil {

    private SqLoginHttpUtil() {
    }

    /** Sends the user's push-protocol choice; the answer is not awaited. */
    public static void pushConfirm(boolean selected, boolean userClicked) {
        SqRequest.of(UrlSqPlatform.URL_PUSH_CONFIRM)
                .addParam("selected", selected ? 1 : 0)
                .addParam("clicked", userClicked ? 1 : 0)
                .post(null);
    }

    /** Links the third-party account of that token (type = LoginType.name) to the user. */
    public static void bind(String loginType, String thirdToken, SqHttpCallback<Void> callback) {
        SqRequest.of(UrlSqPlatform.URL_USER_BIND)
                .addParam("type", loginType)
                .addParam("third_token", thirdToken)
                .post(callback, Void.class);
    }

    /** Removes the link; for a third-party type the token proves which account it is. */
    public static void unBind(String loginType, String thirdToken, SqHttpCallback<Void> callback) {
        SqRequest.of(UrlSqPlatform.URL_USER_UNBIND)
                .addParam("type", loginType)
                .addParam("third_token", thirdToken)
                .post(callback, Void.class);
    }

    public static void getBindList(SqHttpCallback<BindListBean> callback) {
        SqRequest.of(UrlSqPlatform.URL_USER_BIND_LIST).post(callback, BindListBean.class);
    }

    /** The phone areas: PlatformConstants.SafetyBind.BIND_LIST_KEY, default_phone_code, default_locale_desc. */
    public static void configPhone(SqHttpCallback<JSONObject> callback) {
        SqRequest.of(UrlSqPlatform.URL_USER_PHONE_CONFIG).post(callback);
    }

    public static class BindListBean {
        public int total;
        public List<BindBean> list;
    }

    /** A linked account: its LoginType name and the name it shows. */
    public static class BindBean {
        public String type;
        public String nickname;
    }
}
