/*
 * Fetches the Google advertising id on a background executor, checks that it is usable, and stores
 * it in shared preferences. getGaid runs the whole job as one submitted task: it queries the
 * AdvertisingIdClient, rejects empty or all-zero ids through isValid, reports an event when the id
 * differs from the stored one, and then saves the new id. refreshGaid starts the same task on the
 * shared ThreadHelper executor and discards the Future, so its failures appear only in the log.
 */
package com.cyrelia.common.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sq.sdk.tool.util.SpUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.cyrelia.common.report.EventReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * google ad id 统一获取工具类
 *
 */
public class GoogleAdIdHelper {

    static final String TAG = "【Dev】";

    private final AdvertisingIdClient mAdvertisingIdClient;

    public void refreshGaid(Context context){
        // The returned Future is dropped, so neither the id nor an exception reaches the caller.
        getGaid(ThreadHelper.getInstance().getExecutor(),context);

    }

    public GoogleAdIdHelper() {
        this(new AdvertisingIdClient());
    }

    public GoogleAdIdHelper(@NonNull AdvertisingIdClient client) {
        mAdvertisingIdClient = client;
    }

    @NonNull
    public Future<String> getGaid(@NonNull ExecutorService service, @NonNull Context context) {
        return service.submit(() -> {
            try {
                SqLogUtil.d(TAG + "开始获取Gaid");
                // The client is given the application context rather than the caller's context.
                String gaid = mAdvertisingIdClient.getGoogleAdId(context.getApplicationContext());
                if (!isValid(gaid)) {
                    SqLogUtil.w(TAG + "获取gaid无效, '" + gaid + "'");
                    throw new IllegalArgumentException("Invalid gaid '" + gaid + "'");
                }
                SqLogUtil.i(TAG + "获取gaid成功: " + gaid);
                String oldGaid = SpUtils.getInstance().getString("sq_prefs_sea", "gaid");
                // A change is reported only when a non-empty id is already stored and differs from
                // the new one. On the very first fetch nothing is stored yet, so no event is sent.
                if (oldGaid !=null && !oldGaid.isEmpty() && !oldGaid.equals(gaid)) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("old_gaid",oldGaid);
                    map.put("new_gaid",gaid);
                    EventReporter.getInstance().report("gaid_changed",map);
                }
                // The save comes after the comparison, so the next fetch compares against this id.
                SpUtils.getInstance().putString("sq_prefs_sea", "gaid", gaid);
                return gaid;
            } catch (Exception e) {
                SqLogUtil.e(TAG + "获取gaid异常, " + e.getMessage());
                // Rethrowing makes the task fail, so Future.get throws an ExecutionException that
                // wraps this exception.
                throw e;
            }
        });
    }

    /**
     * Returns false for null, empty or whitespace-only ids. For example
     * "00000000-0000-0000-0000-000000000000" is rejected, while "0-a" passes because 'a' is
     * neither '0' nor '-'.
     */
    private static boolean isValid(@Nullable String gaid) {
        if (TextUtils.isEmpty(gaid) || gaid.trim().isEmpty()) {
            return false;
        }

        // an id made only of '0' and '-' is the zeroed-out placeholder
        for (int i = 0; i < gaid.length(); i++) {
            char c = gaid.charAt(i);
            if (c != '0' && c != '-') {
                return true;
            }
        }

        return false;
    }

}
