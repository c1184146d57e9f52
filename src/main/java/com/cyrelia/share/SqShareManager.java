/*
 * Routes share requests to one handler per social platform and passes the results back to the
 * caller. A single instance is created lazily through the holder class, and its constructor fills
 * a map from platform type to handler. share looks the requested platform up in that map and wraps
 * the caller's callback so that each outcome is logged. It also shows an install hint when a
 * handler reports the uninstalled error. Results for handlers that open other screens arrive
 * through onActivityResult, which the host activity has to call.
 */
package com.cyrelia.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sq.channel.base.R;
import com.sq.hwsocial.platform.share.FacebookShare;
import com.sq.hwsocial.platform.share.IShare;
import com.sq.hwsocial.platform.share.InstagramShare;
import com.sq.hwsocial.platform.share.KakaoShare;
import com.sq.hwsocial.platform.share.LineShare;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.common.constants.SqShareError;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.ui.widget.ToastView;
import com.cyrelia.common.util.SqResUtilEx;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * description: 分享管理器
 *
 */
public class SqShareManager {

    private static final String TAG = "【Share】";

    /**
     * The nested holder class is loaded only on the first getInstance call, so the instance and
     * its four handlers are built then, and class initialization makes that happen once even
     * across threads.
     */
    private static class Holder {
        private final static SqShareManager INSTANCE = new SqShareManager();
    }

    public static SqShareManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Keyed by platform type and filled only in the constructor, so after construction the map is
     * only read.
     */
    private final Map<SharePlatformType, IShare> mShareMap = new HashMap<>();

    private SqShareManager() {
        //注册分享模块
        mShareMap.put(SharePlatformType.FACEBOOK, new FacebookShare());
        mShareMap.put(SharePlatformType.INSTAGRAM, new InstagramShare());
        mShareMap.put(SharePlatformType.LINE, new LineShare());
        mShareMap.put(SharePlatformType.KAKAO, new KakaoShare());
    }

    public void share(Activity activity, SharePlatformType platform, ShareContentType content, IShareMedia shareMedia, IShare.Callback callback) {
        IShare share = mShareMap.get(platform);
        // A platform with no registered handler is not reported as an error: it is logged, and
        // onSuccess receives the enum constant's name in lowercase under US locale rules.
        if (share == null) {
            SqLogUtil.e(TAG + "不支持分享类型: " + platform);
            if (callback != null) {
                //回调成功
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    callback.onSuccess(platform.name().toLowerCase(Locale.US));
                } else {
                    ThreadHelper.getInstance().postRunInUiThread(() -> callback.onSuccess(platform.name().toLowerCase(Locale.US)));
                }
            }
            return;
        }

        // The wrapper logs each outcome, then passes the same arguments on to the caller's
        // callback when one was given.
        share.share(activity, content, shareMedia, new IShare.Callback() {
            @Override
            public void onSuccess(String platform) {
                SqLogUtil.i(TAG + platform + "分享成功");
                if (callback != null) {
                    callback.onSuccess(platform);
                }
            }

            @Override
            public void onCancel(String platform) {
                SqLogUtil.w(TAG + platform + "取消分享");
                if (callback != null) {
                    callback.onCancel(platform);
                }
            }

            @Override
            public void onError(String name, int code, String error) {
                SqLogUtil.e(TAG + name + "分享失败 " + error);
                // platform here is the requested enum from the outer method, because this method
                // names its own first parameter name, so the hint follows the platform the caller
                // asked for.
                if (code == SqShareError.UNINSTALLED) {
                    toastUninstalled(platform);
                }
                if (callback != null) {
                    callback.onError(name, code, error);
                }
            }
        });
    }

    /**
     * Maps each of the four registered platforms to its install-hint string; any other value
     * returns without showing a toast.
     */
    private void toastUninstalled(SharePlatformType platform) {
        int res;
        switch (platform) {
            case LINE:
                res = R.string.str_sy37_line_install_tips;
                break;
            case FACEBOOK:
                res = R.string.str_sy37_facebook_install_tips;
                break;
            case INSTAGRAM:
                res = R.string.str_sy37_ins_install_tips;
                break;
            case KAKAO:
                res = R.string.str_sy37_kakao_install_tips;
                break;
            default:
                return;
        }
        ToastView.show(SqResUtilEx.getStringById(res));
    }

    /**
     * Passes the same result to every registered handler without checking requestCode, so each
     * handler also sees results meant for the others.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IShare share : mShareMap.values()) {
            if (share != null) {
                share.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
