/*
 * Shows a rewarded video through Platform and turns its result into a numeric result plus a JSON
 * payload stored with ReturnData. showAd and showV2Ad both start the ad with the activity given to
 * the constructor and no extra data. A single listener field handles every result.
 */
package com.selvinex.mylibrary;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.platform37.Platform;
import com.selvinex.sdk.base.plugin.IAdVideoListenerLife;
import com.selvinex.sdk.model.ReturnData;
import com.selvinex.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频广告的管理类
 */
public class AdVideoMgr implements IAdVideoListenerLife {

    private static final String TAG = AdVideoMgr.class.getName();

    private Activity activity;
    public AdVideoMgr(Activity activity) {
        this.activity = activity;
    }

    private final SqResultListener sqResultListener = new SqResultListener() {
        @Override
        public void onResult(int code, int state, Bundle data) {
            Log.d(TAG, "回调, code=" + code + ", state=" + state);
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("code", "" + code);
            extraMap.put("state", "" + state);
            // Only code 6 with state 0, 1000 or 1 is mapped separately, to 63, 73 and 57, logged
            // as success, cancel and failure. Every other pair falls through to 57, so code 6 with
            // state 2 also gives 57. The payload is built from the bundle and a map holding code
            // and state as strings.
            if (code == 6) {
                if (state == 0) {
                    Log.i(TAG, "激励广告成功");
                    ReturnData.setResult(63, SDKTools.bundle2json(data, extraMap));
                    return;
                } else if (state == 1000) {
                    Log.w(TAG, "激励广告取消");
                    ReturnData.setResult(73, SDKTools.bundle2json(data, extraMap));
                    return;
                } else if (state == 1) {
                    Log.e(TAG, "激励广告失败");
                    ReturnData.setResult(57, SDKTools.bundle2json(data, extraMap));
                    return;
                }
            }
            ReturnData.setResult(57, SDKTools.bundle2json(data, extraMap));
        }
    };

    public void showAd() {
        Platform.getInstance().showRewardedAd(activity, null, sqResultListener);
    }

    /**
     * tags is ignored, so this behaves exactly like showAd.
     */
    public void showV2Ad(String tags) {
        showAd();
    }

    @Override
    public void setAdUserId(String userId) {

    }

    @Override
    public void setDynamicUserId(String userId) {

    }

    @Override
    public void initAd() {

    }

    @Override
    public void initV2Ad(String config) {

    }

    @Override
    public void validateIntegration() {

    }

    @Override
    public void loadVideo() {

    }

    /**
     * Always false whatever has been shown, since loadVideo in this class does nothing.
     */
    @Override
    public boolean isVideoAvailable() {
        return false;
    }

    @Override
    public String getAdPlatform() {
        return null;
    }


    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }
}
