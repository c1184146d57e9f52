/*
 * Carries out the bridge's utility requests: toasts, phone calls, email, launching another app,
 * clipboard copy and opening a URL in an external viewer, mostly by delegating to AppUtils with
 * the stored context. It also answers two queries by assembling JSON from SDK config and from the
 * current user and role. Both queries return a string of the form {"code":1,"data":{...}} on
 * success and use code 0 when any step throws.
 */
package com.cyrelia.common.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.sq.sdk.tool.util.AppUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultFunctionImpl implements JsInterface.FunctionInterface {
    private final Context mContext;

    public DefaultFunctionImpl(Context context) {
        mContext = context;
    }

    @Override
    public void showTips(String tips) {
        // The toast must be shown on the main thread; a call from another thread is reposted and
        // re-enters this method there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadHelper.getInstance()
                    .postRunInUiThread(() -> showTips(tips));
            return;
        }

        ToastView.show(tips);
    }

    @Override
    public void call(String callNum) {
        AppUtils.call(mContext, callNum);
    }

    @Override
    public void email(String address, String title, String content) {
        AppUtils.email(mContext, address, title, content);
    }

    @Override
    public void openApp(String androidMarketPackageName) {
        AppUtils.startAppWithPackageName(mContext, androidMarketPackageName);
    }

    @Override
    public void copyToClipboard(String content) {
        AppUtils.copyToClipboard(mContext, content);
    }

    @Override
    public void openActionBrowser(String url) {
        // The open_action_browser event is reported with the raw url before validation, so empty
        // or null urls are reported too.
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        EventReporter.getInstance().report("open_action_browser", params);

        if (TextUtils.isEmpty(url)) {
            SqLogUtil.e("打开的Url为空，不显示，Url=" + url);
            return;
        }

        Uri uri = Uri.parse(url);
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows starting the activity from a non-Activity context; CLEAR_TASK, used
        // together with it, clears any existing task the viewer activity would join before it
        // starts.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(browserIntent);
    }

    @Override
    public String getAndroidAppInfo() {
        JSONObject retJson = new JSONObject();
        try {
            final Context appCtx = SQContextWrapper.getApplicationContext();

            // Game and partner ids are parsed as integers, so "1001" becomes 1001; a non-numeric
            // value throws NumberFormatException, which the catch below turns into code 0.
            int gid = Integer.parseInt(SqSdkCommonDataRam.getInstance().getSqWanConfig().getGameId());
            int pid = Integer.parseInt(SqSdkCommonDataRam.getInstance().getSqWanConfig().getPartner());
            String label = AppUtils.getAppLabel(appCtx, appCtx.getPackageName());
            String version = AppUtils.getAppVersionName(appCtx);
            int versionCode = AppUtils.getAppVersionCode(appCtx, appCtx.getPackageName());
            String sVersion = SqSdkCommonDataRam.getInstance().getSqInfo().sdkVersion;

            JSONObject jsonData = new JSONObject();
            jsonData.put("gid", gid);
            jsonData.put("pid", pid);
            jsonData.put("appName", label);
            jsonData.put("version", version);
            jsonData.put("versionCode", versionCode);
            jsonData.put("sversion", sVersion);

            retJson.put("code", 1);
            retJson.put("data", jsonData);
        } catch (Exception e) {
            try {
                // With the org.json shipped in Android, put with a null value removes the key, so
                // the failure result serialises as {"code":0}.
                retJson.put("code", 0);
                retJson.put("data", null);
            } catch (JSONException ignored) {

            }
        }

        return retJson.toString();
    }

    @Override
    public String getAndroidUserInfo() {
        JSONObject retJson = new JSONObject();
        try {
            UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
            RoleInfoBean roleInfo = UserInfoManager.getInstance().getCurrentRoleInfo();

            JSONObject jsonData = new JSONObject();
            // Each field is null when no user or role is set. Because put with null drops the key,
            // a state with no user or role yields data {} rather than null fields.
            jsonData.put("uid", userInfo == null ? null : userInfo.uid);
            jsonData.put("dsid", roleInfo == null ? null : roleInfo.getServerId());
            jsonData.put("dsname", roleInfo == null ? null : roleInfo.getServerName());
            jsonData.put("drid", roleInfo == null ? null : roleInfo.getRoleId());
            jsonData.put("drname", roleInfo == null ? null : roleInfo.getRoleName());

            retJson.put("code", 1);
            retJson.put("data", jsonData);
        } catch (Exception e) {
            try {
                retJson.put("code", 0);
                retJson.put("data", null);
            } catch (JSONException ignored) {

            }
        }

        return retJson.toString();
    }
}
