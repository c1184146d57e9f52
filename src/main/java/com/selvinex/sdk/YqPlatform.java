/*
 * Provides one process-wide facade that game code calls for account, payment, ad and resource
 * operations, each routed to a plugin fetched from the YqSDK singleton at call time. Most actions
 * first ask the plugin's isSupportMethod with the action's name and then post the plugin call
 * through YqSDK.runOnMainThread, so unsupported actions are silently skipped. Ad actions also
 * require the user plugin to implement IAdVideoListener, checked by checkAdMethod. init registers
 * the game's callback with YqSDK's result listener before it starts SDK initialisation.
 */
package com.selvinex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import com.selvinex.sdk.base.ISDKCallback;
import com.selvinex.sdk.base.plugin.IAdVideoListener;
import com.selvinex.sdk.base.plugin.IPay;
import com.selvinex.sdk.base.plugin.IUser;
import com.selvinex.sdk.impl.MyResultListener;
import com.selvinex.sdk.model.ReturnData;
import com.selvinex.sdk.utils.YqLog;

import java.io.File;
import java.util.List;

public class YqPlatform implements IPay, IUser,IAdVideoListener {

    /**
     * Created on the first getInstance call and shared afterwards. The class keeps no other state,
     * because every plugin is looked up in YqSDK on each use.
     */
    private static YqPlatform instance;

    private YqPlatform() {
    }

    public static YqPlatform getInstance() {
        if (null == instance) {
            instance = new YqPlatform();
        }
        return instance;
    }


    /**
     * With a null listener this only logs and returns, so init never runs. The callback is
     * registered before doInit so init results can reach it. An exception thrown from doInit is
     * reported as ReturnData.FAIL with the exception message, which may be null.
     */
    public void init(Activity activity, ISDKCallback listener) {
        if (null == listener) {
            YqLog.d("IYqSDKListener must be not null.");
            return;
        }
        try {
            listener().setInitResultCallback(listener);
            sdk().doInit(activity);
        } catch (Exception e) {
            listener.onResult(ReturnData.FAIL, e.getMessage());
        }
    }

    public boolean checkIsSupportSDK() {
        return sdk().isSupportSDK();
    }

    public void destroy() {
        // Calls YqSDK.destroy; the YqPlatform singleton is not cleared, so later calls still go to
        // YqSDK.getInstance().
        YqSDK.getInstance().destroy();
    }

    /**
     * sdk, listener, userPlugin and payPlugin read YqSDK every time rather than caching, so a
     * plugin set in YqSDK later is still picked up.
     */
    public YqSDK sdk() {
        return YqSDK.getInstance();
    }

    public MyResultListener listener() {
        return YqSDK.getInstance().getMyResultListener();
    }

    public IUser userPlugin() {
        return YqSDK.getInstance().getUserPlugin();
    }
    public IAdVideoListener adPlugin() {
        // The user plugin doubles as the ad plugin. When it does not implement IAdVideoListener,
        // or is null, instanceof fails and null is returned.
        IUser userPlugin = YqSDK.getInstance().getUserPlugin();
        if(userPlugin instanceof IAdVideoListener){
            return (IAdVideoListener)userPlugin;
        }
        return null;
    }
     public boolean checkAdMethod(String method){
        // Short-circuits: with no ad-capable plugin it returns false without asking
        // isSupportMethod, so ad actions become no-ops rather than failing.
        return adPlugin()!=null&&userPlugin().isSupportMethod(method);
     }

    public IPay payPlugin() {
        return YqSDK.getInstance().getPayPlugin();
    }

    public void runOnMainThread(final Runnable action) {
        YqSDK.getInstance().runOnMainThread(action);
    }

    @Override
    public void login() {
        // This is the pattern used by the user actions below: check support on the current plugin,
        // then post a lambda that calls userPlugin() again when it runs. The call therefore goes
        // to whichever plugin YqSDK holds at that moment.
        if (userPlugin().isSupportMethod("login")) {
            runOnMainThread(() -> userPlugin().login());
        }
    }

    @Override
    public void loginCustom(String roleCode) {
        if (userPlugin().isSupportMethod("loginCustom")) {
            runOnMainThread(() -> userPlugin().loginCustom(roleCode));
        }
    }


    @Override
    public void switchLogin() {
        if (userPlugin().isSupportMethod("switchLogin")) {
            runOnMainThread(() -> userPlugin().switchLogin());
        }
    }

    @Override
    public void logout() {
        if (userPlugin().isSupportMethod("logout")) {
            runOnMainThread(() -> userPlugin().logout());
        }
    }

    @Override
    public boolean showAccountCenter() {
        if (userPlugin().isSupportMethod("showAccountCenter")) {
            // Unlike the posted actions, this asks the plugin on the caller's thread, because its
            // boolean is returned; an unsupported name gives false.
            return userPlugin().showAccountCenter();
        }
        return false;
    }

    public void submitExtraData(String extData) {
        if (userPlugin().isSupportMethod("submitExtraData")) {
            runOnMainThread(() -> userPlugin().submitExtraData(extData));
        }
    }

    @Override
    public void exit() {
        if (userPlugin().isSupportMethod("exit")) {
            runOnMainThread(() -> userPlugin().exit());
        }
    }

    @Override
    public void exit(Activity activity) {
        // Shares the "exit" support name with the no-argument overload, so one entry enables both.
        if (userPlugin().isSupportMethod("exit")) {
            runOnMainThread(() -> userPlugin().exit(activity));
        }
    }

    @Override
    public void postGiftCode(String extData) {
        if (userPlugin().isSupportMethod("postGiftCode")) {
            runOnMainThread(() -> userPlugin().postGiftCode(extData));
        }
    }

    @Override
    public void queryAntiAddiction() {
        if (userPlugin().isSupportMethod("queryAntiAddiction")) {
            runOnMainThread(() -> userPlugin().queryAntiAddiction());
        }
    }

    @Override
    public void realNameRegister() {
        if (userPlugin().isSupportMethod("realNameRegister")) {
            runOnMainThread(() -> userPlugin().realNameRegister());
        }
    }

    @Override
    public void openAgreement() {
        if (userPlugin().isSupportMethod("openAgreement")) {
            runOnMainThread(() -> userPlugin().openAgreement());
        }
    }

    @Override
    public void openRegister() {
        if (userPlugin().isSupportMethod("openRegister")) {
            runOnMainThread(() -> userPlugin().openRegister());
        }
    }

    @Override
    public void pay(String extData) {
        // Payment is gated and dispatched through the pay plugin, not the user plugin.
        if (payPlugin().isSupportMethod("pay")) {
            runOnMainThread(() -> payPlugin().pay(extData));
        }
    }


    public void queryProducts(int type, List<String> productIds, String extData) {
        if (userPlugin().isSupportMethod("queryProducts")) {
            runOnMainThread(() -> userPlugin().queryProducts(type, productIds, extData));
        }
    }

    @Override
    public void ShowUserCenter() {
        if (userPlugin().isSupportMethod("ShowUserCenter")) {
            runOnMainThread(() -> userPlugin().ShowUserCenter());
        }
    }

    @Override
    public void share(String content) {
        if (userPlugin().isSupportMethod("share")) {
            runOnMainThread(() -> userPlugin().share(content));
        }
    }

    @Override
    public void faq() {
        if (userPlugin().isSupportMethod("faq")) {
            runOnMainThread(() -> userPlugin().faq());
        }
    }

    @Override
    public void faq(String report) {
        // As with exit, both faq overloads are gated by the single name "faq".
        if (userPlugin().isSupportMethod("faq")) {
            runOnMainThread(() -> userPlugin().faq(report));
        }
    }

    @Override
    public void showBbs() {
        if (userPlugin().isSupportMethod("showBbs")) {
            runOnMainThread(() -> userPlugin().showBbs());
        }
    }

    @Override
    public void showGift() {
        if (userPlugin().isSupportMethod("showGift")) {
            runOnMainThread(() -> userPlugin().showGift());
        }
    }

    @Override
    public void performFeature(boolean showResult, String... args) {
        if (userPlugin().isSupportMethod("performFeature")) {
            // showResult and args are captured by the lambda and passed through unchanged.
            runOnMainThread(() -> userPlugin().performFeature(showResult,args));
        }
    }

    public void performFeature(String... args) {
        if (userPlugin().isSupportMethod("performFeature")) {
            // Calls the plugin's own varargs overload, so the plugin decides the showResult
            // default.
            runOnMainThread(() -> userPlugin().performFeature(args));
        }
    }

    @Override
    public void bindPhone() {
        if (userPlugin().isSupportMethod("bindPhone")) {
            runOnMainThread(() -> userPlugin().bindPhone());
        }
    }


    @Override
    public void openLink(String url) {
        if (userPlugin().isSupportMethod("openLink")) {
            runOnMainThread(() -> userPlugin().openLink(url));
        }
    }

    @Override
    public void setLanguage(String language) {
        if (userPlugin().isSupportMethod("setLanguage")) {
            runOnMainThread(() -> userPlugin().setLanguage(language));
        }
    }

    @Override
    public void sqSDKPresentNaverSDKMainView() {
        if (userPlugin().isSupportMethod("sqSDKPresentNaverSDKMainView")) {
            runOnMainThread(() -> userPlugin().sqSDKPresentNaverSDKMainView());
        }
    }

    @Override
    public int checkSelfPermission(Context context, String permission) {
        // Runs on the caller's thread with no isSupportMethod gate, unlike the actions above.
        return userPlugin().checkSelfPermission(context, permission);
    }

    @Override
    public void startRequestPermission(Activity activity, String[] permissions, int request_code) {
        // The request is skipped when YqSDK has no user plugin.
        if (userPlugin() != null)
            userPlugin().startRequestPermission(activity, permissions, request_code);
    }


    public Uri getUriForFile(Activity activity, String authority, File file) {
        return YqSDK.getInstance().getUri(activity, authority, file);
    }

    @Override
    public boolean isSupportMethod(String action) {
        // YqPlatform's own support answer is the ad check. It is true only for a name the plugin
        // supports, and only when that plugin implements IAdVideoListener. For "login", with a
        // plugin lacking IAdVideoListener, it returns false even if the plugin supports login.
        return checkAdMethod(action);
    }

    ///////////////资源生命周期管理／///////////////////

    public Resources getResources(Resources resources) {
        // Each resource hook hands the host's object to YqSDK's resource lifecycle plugin and
        // returns that plugin's result in its place.
        return YqSDK.getInstance().getResLifecyclePlugin().getResources(resources);
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return YqSDK.getInstance().getResLifecyclePlugin().getClassLoader(classLoader);
    }

    public AssetManager getAssets(AssetManager asset) {
        return YqSDK.getInstance().getResLifecyclePlugin().getAssets(asset);
    }

    public Context attachBaseContext(Context context) {
        return YqSDK.getInstance().getResLifecyclePlugin().attachBaseContext(context);
    }
    ///////////////////////ad/////////////////////////////

    @Override
    public void validateIntegration() {

        // Ad actions gate on checkAdMethod and call adPlugin() again inside the posted lambda, at
        // the time it runs.
        if (checkAdMethod("validateIntegration")) {
            runOnMainThread(() -> adPlugin().validateIntegration());
        }
    }

    @Override
    public void showAd() {

        if (checkAdMethod("showAd")) {
            runOnMainThread(() -> adPlugin().showAd());
        }
    }

    @Override
    public void setAdUserId(String userid) {

        if (checkAdMethod("setAdUserId")) {
            runOnMainThread(() -> adPlugin().setAdUserId(userid));
        }
    }

    @Override
    public void setDynamicUserId(String userid) {

        if (checkAdMethod("setDynamicUserId")) {
            runOnMainThread(() -> adPlugin().setDynamicUserId(userid));
        }
    }

    @Override
    public boolean isVideoAvailable() {

        // The plugin's answer is returned, so it is asked on the caller's thread.
        if (checkAdMethod("isVideoAvailable")) {
            return adPlugin().isVideoAvailable();
        }
        return false;
    }

    @Override
    public void initAd() {

        if (checkAdMethod("initAd")) {
            runOnMainThread(() -> adPlugin().initAd());
        }
    }

    @Override
    public void loadVideo() {

        if (checkAdMethod("loadVideo")) {
            runOnMainThread(() -> adPlugin().loadVideo());
        }
    }

    @Override
    public void initV2Ad(String params) {

        if (checkAdMethod("initV2Ad")) {
            runOnMainThread(() -> adPlugin().initV2Ad(params));
        }
    }
    @Override
    public void showV2Ad(String params) {

        if (checkAdMethod("showV2Ad")) {
            runOnMainThread(() -> adPlugin().showV2Ad(params));
        }
    }

    @Override
    public String getAdPlatform() {

        // Null when the user plugin is not ad-capable; otherwise the plugin's own answer, which
        // may itself be null.
        return adPlugin() != null ? adPlugin().getAdPlatform() : null;
    }

    @Override
    public void channelInfo() {

        // Gated by the ad check although the call goes to userPlugin(). Since adPlugin is that
        // same object cast, the check still concerns the plugin that is invoked.
        if (checkAdMethod("channelInfo")) {
            runOnMainThread(() -> userPlugin().channelInfo());
        }
    }

    @Override
    public void setPersonalizedAd(boolean permission) {

        // Gated like channelInfo: it needs an ad-capable user plugin that supports
        // "setPersonalizedAd", and then the boolean is passed on in the main-thread post.
        if (checkAdMethod("setPersonalizedAd")) {
            runOnMainThread(() -> userPlugin().setPersonalizedAd(permission));
        }
    }

}
