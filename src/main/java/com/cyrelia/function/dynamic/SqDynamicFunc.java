package com.cyrelia.function.dynamic;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqSimpleInternalCallback;

import java.util.Map;

/**
 * Functions the game calls by name (Platform.callDynamicFunction). This SDK build offers none, so
 * every call fails with -1.
 */
public class SqDynamicFunc {

    private static final String TAG = "【DynamicFunc】";
    private static final SqDynamicFunc INSTANCE = new SqDynamicFunc();

    public static SqDynamicFunc getInstance() {
        return INSTANCE;
    }

    private SqDynamicFunc() {
    }

    public <T> void callDynamicFunction(String name, Map<String, Object> params, SqSimpleInternalCallback<T> callback) {
        SqLogUtil.w(TAG + "不支持的方法: " + name + ", " + params);
        if (callback != null) {
            callback.onFailed(-1, "不支持的方法: " + name);
        }
    }
}
