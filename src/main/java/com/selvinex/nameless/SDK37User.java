/*
 * Adapts the SDK37Tools singleton to the plugin interfaces. The constructor initialises SDK37Tools
 * with the activity, and almost every account, store, sharing and ad method is passed straight to
 * SDK37Tools.getInstance(). isSupportMethod answers from a fixed name table, which YqPlatform
 * consults with the literal method name before it forwards a call. A few members answer locally
 * instead: showAccountCenter, the file URI and permission helpers, and the V2 ad and ad-platform
 * methods.
 */
package com.selvinex.nameless;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.selvinex.sdk.base.plugin.IAdVideoListener;
import com.selvinex.sdk.impl.SimpleDefaultUser;
import com.selvinex.sdk.utils.Arrays;

import java.io.File;
import java.util.List;

public class SDK37User extends SimpleDefaultUser implements IAdVideoListener {

    /**
     * Names reported by isSupportMethod. YqPlatform checks a call using its own method-name
     * string, for example "ShowUserCenter" with a capital S, so each entry is written the way
     * YqPlatform spells it.
     */
    private final String[] supportedMethods = new String[]{
            "performFeature", "login", "switchLogin", "logout", "ShowUserCenter", "faq",
            "exit", "openLink", "setLanguage", "queryProducts", "share", "sqSDKPresentNaverSDKMainView", "submitExtraData","pay","validateIntegration","showAd","setAdUserId","setDynamicUserId","isVideoAvailable","initAd"
    };

    public SDK37User(Activity activity) {
        // A failure while initialising SDK37Tools is printed and swallowed, so the object is still
        // built and later calls still reach SDK37Tools.getInstance().
        try {
            SDK37Tools.getInstance().initSDK(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public boolean showAccountCenter() {
        // Answers true locally, without consulting SDK37Tools.
        return true;
    }

    public Uri getUriForFile(Activity activity, String applicationId, File file) {
        // applicationId is used as the FileProvider authority, so it must match a provider
        // declared in the manifest; otherwise FileProvider throws IllegalArgumentException.
        return FileProvider.getUriForFile(activity, applicationId, file);
    }

    @Override
    public int checkSelfPermission(Context context, String permission) {
        // From API 23 ContextCompat checks the runtime grant. Below that, PermissionChecker is
        // used, which also takes app-op state into account and can return PERMISSION_DENIED_APP_OP
        // as well as the granted or denied codes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission);
        } else {
            return PermissionChecker.checkSelfPermission(context, permission);
        }
    }

    @Override
    public void startRequestPermission(Activity activity, String[] permissions, int request_code) {
        // The outcome is delivered to the activity's onRequestPermissionsResult with the same
        // request_code.
        ActivityCompat.requestPermissions(activity, permissions, request_code);
    }

    @Override
    public void login() {
        SDK37Tools.getInstance().login();
    }

    @Override
    public void switchLogin() {
        SDK37Tools.getInstance().switchLogin();
    }

    @Override
    public void logout() {
        SDK37Tools.getInstance().logout();
    }

    @Override
    public void ShowUserCenter() {
        SDK37Tools.getInstance().ShowUserCenter();
    }

    @Override
    public void faq() {
        SDK37Tools.getInstance().faq();
    }

    @Override
    public void exit() {
        SDK37Tools.getInstance().exit();
    }

    @Override
    public void openLink(String url) {
        SDK37Tools.getInstance().openLink(url);
    }

    @Override
    public void setLanguage(String lang) {
        SDK37Tools.getInstance().setLanguage(lang);
    }

    @Override
    public void queryProducts(int type, List<String> productIds, String extData) {
        SDK37Tools.getInstance().queryProducts(type, productIds, extData);
    }

    @Override
    public void share(String content) {
        SDK37Tools.getInstance().share(content);
    }

    @Override
    public void sqSDKPresentNaverSDKMainView() {
        SDK37Tools.getInstance().sqSDKPresentNaverSDKMainView();
    }

    @Override
    public void submitExtraData(String content) {
        SDK37Tools.getInstance().submitExtraData(content);
    }

    @Override
    public void validateIntegration() {
        SDK37Tools.getInstance().validateIntegration();
    }

    @Override
    public void showAd() {
        SDK37Tools.getInstance().showAd();
    }

    @Override
    public void setAdUserId(String userId) {
        SDK37Tools.getInstance().setAdUserId(userId);
    }

    @Override
    public void setDynamicUserId(String userid) {
        SDK37Tools.getInstance().setDynamicUserId(userid);
    }

    @Override
    public boolean isVideoAvailable() {
        return SDK37Tools.getInstance().isVideoAvailable();
    }

    @Override
    public void initAd() {
       SDK37Tools.getInstance().initAd();
    }

    @Override
    public void loadVideo() {
        SDK37Tools.getInstance().loadVideo();
    }

    @Override
    public void performFeature(boolean showResult, String... args) {
        // The showResult flag and the varargs array are handed to SDK37Tools unchanged.
        SDK37Tools.getInstance().performFeature(showResult,args);
    }
    /**
     * The overload without showResult passes false.
     */
    @Override
    public void performFeature(String... args) {
        performFeature(false,args);
    }

    @Override
    public void initV2Ad(String config) {

    }

    @Override
    public void showV2Ad(String config) {

    }

    @Override
    public String getAdPlatform() {
        // No ad platform name is reported; YqPlatform.getAdPlatform hands this null straight back
        // to its caller.
        return null;
    }

}
