/*
 * Performs platform initialisation in order: M-layer activation first, then, only after it
 * succeeds, HttpDNS host building and the update check. An activation failure goes straight to
 * onInitFail. onInitSuccess fires either right away or, when the update dialog is shown, only once
 * that dialog is dismissed.
 */
package com.cyrelia.function.init.business;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.SqUpdateConfigBean;
import com.cyrelia.common.net.httpdns.SqHttpDnsHelper;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.ui.dialog.UpdateDialog;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.SqInitError;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责平台信息初始化, 包含: 调用 m 层激活、触发更新及其他业务
 *
 */
@SuppressWarnings("rawtypes")
public class PlatformInit {

    private static final String TAG = "【Init】";

    public void init(@NonNull final SdkInitListener listener) {
        new MActiveHelper().active(new MActiveHelper.ActiveListener() {
            // HttpDNS setup runs only after a successful activation and before the update
            // decision.
            @Override
            public void onActiveSuccess(SqUpdateConfigBean updateConfig) {
                //HttpDns
                SqHttpDnsHelper.getInstance()
                        .buildDnsHost();
                //检查更新
                handleUpdate(listener, updateConfig);

            }

            @Override
            public void onActiveFail(@NonNull SqInitError error) {
                listener.onInitFail(error);
            }
        });
    }

    /**
     * The update flag is saved as true whenever an update is due, even if no Activity is available
     * to show the dialog. When bean is null or no update is due, it is saved as false.
     */
    private void handleUpdate(@NonNull final SdkInitListener listener, @Nullable SqUpdateConfigBean bean) {
        Context context = SQContextWrapper.getApplicationContext();
        if (bean != null && bean.checkUpdate(context)) {
            SqLogUtil.d(TAG + "触发显示更新弹窗");
            SqUpdateConfigBean.save(true, bean.mUpdateType);
            Activity aty = SqAtyRef.getInstance().getActivity();
            if (aty != null && !aty.isFinishing()) {
                Map<String, Object> params = new HashMap<>();
                params.put("type", bean.mUpdateType);
                params.put("url", bean.mUrl);
                params.put("title", bean.mTitle);
                params.put("content", bean.mContent);
                EventReporter.getInstance()
                        .reportPageShow("更新弹窗", params);

                // Only mUpdateType 1 passes true as the first flag; any other value passes false.
                UpdateDialog dialog = UpdateDialog.newInstance(bean.mUpdateType == 1,
                        bean.mContent, bean.mUrl);
                // Init success is deferred until the dialog closes, so the caller does not
                // continue while it is on screen.
                dialog.setOnDismissListener(di -> listener.onInitSuccess());
                SqAtyRef.showDialogFragment(aty, dialog, UpdateDialog.class.getSimpleName());
                // Returning here keeps the final onInitSuccess from firing a second time.
                return;
            } else {
                // With no live Activity the dialog is skipped, and init falls through to success
                // below.
                SqLogUtil.w(TAG + "Activity无效, 无法显示更新弹窗");
            }
        } else {
            SqUpdateConfigBean.save(false);
        }
        listener.onInitSuccess();
    }
}
