/*
 * Declares every call a user plugin must answer; SimpleDefaultUser gives log-only bodies for the
 * optional ones, and the platform plugin supplies the rest.
 */
package com.selvinex.sdk.base.plugin;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * The user plugin: account, pages and features of the platform SDK that the game drives.
 * isSupportMethod names the calls the plugin takes; YqPlatform drops the others.
 */
public interface IUser {

    /**
     * Takes the method name as a plain string, so callers check it before the call; the shown pay
     * plugin matches names by exact string equality.
     */
    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String roleCode);

    void switchLogin();

    void logout();

    boolean showAccountCenter();

    void ShowUserCenter();

    void submitExtraData(String extData);

    void exit();

    void exit(Activity activity);

    void postGiftCode(String code);

    void queryAntiAddiction();

    void realNameRegister();

    void openAgreement();

    void openRegister();

    void queryProducts(int type, List<String> productIds, String extData);

    void share(String content);

    void faq();

    void faq(String report);

    void showBbs();

    void showGift();

    /**
     * Unlike the overload below, this one lets the caller choose whether the outcome reaches the
     * default callback; in SDK37Tools args[0] names the feature and args[1] is optional JSON.
     */
    void performFeature(boolean showResult, String... args);

    void performFeature(String... args);

    void bindPhone();

    void openLink(String url);

    void setLanguage(String language);

    void sqSDKPresentNaverSDKMainView();

    int checkSelfPermission(Context context, String permission);

    void startRequestPermission(Activity activity, String[] permissions, int requestCode);

    Uri getUriForFile(Activity activity, String authority, File file);

    void channelInfo();

    void setPersonalizedAd(boolean enable);
}
