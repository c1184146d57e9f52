/*
 * Sets up the diagnostic assistant at application start, gated by the buglessEnable flag in the
 * shared multi-config. When the flag is on, it initialises the sensor manager first, then
 * configures the assistant and calls init last. The configuration covers logging, the server host,
 * tcping and MTR probe targets, business parameters, and a callback that reports each assistant
 * event to EventReporter. That callback pauses the sensor manager while the assistant's home page
 * is open and resumes it when the page closes. On anything but an emulator, a one-shot sensor
 * listener then opens the assistant over the current activity.
 */
package com.cyrelia.diagnostic;

import android.app.Activity;
import android.app.Application;

import com.sq.diagnostic.assistant.DiagnosticAssistant;
import com.sq.diagnostic.assistant.other.LogConfig;
import com.sq.sdk.tool.util.DeviceUtils;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.util.SqAtyRef;

import java.util.HashMap;
import java.util.Map;

public class DiagnosticAssistantHelper {

    public static void init(final Application owner) {
        // With the flag off, neither the sensor manager nor the assistant is initialised, and no
        // shake listener is registered.
        if (!SqSdkCommonDataRam.getInstance().getMultiConfig().buglessEnable) {
            SqLogUtil.w("关闭诊断助手功能");
            return;
        }

        // Initialised first because the callbacks below and the listener registration at the end
        // all go through this manager.
        DiagnosticSensorManager.getInstance().init(owner);

        LogConfig config = new LogConfig(owner);
        // Console printing of the assistant's logs follows the SDK's own log switch for this
        // application.
        config.logPrintEnable = SqLogUtil.canLog(owner);

        // The setters are chained and init(owner) closes the chain, so all of this configuration
        // is applied before initialisation.
        DiagnosticAssistant.getInstance()
                .setLogConfig(config)
                .setServerHost("https://api.diagnostic-host.example/")
                .addDefaultTcpingConfig("game-portal.example", 80)
                .addDefaultTcpingConfig("play-portal.example", 80)
                .addDefaultTcpingConfig("api.diagnostic-host.example", 80)
                .addDefaultTcpingConfig("google.com", 80)
                .addDefaultMtrConfig("game-portal.example", 31)
                .setBusinessParameters(new BusinessParameters(owner))
                .setCallBack(new DiagnosticAssistant.CallBack() {
                    @Override
                    public void onHomePageShow() {
                        SqLogUtil.i("诊断助手显示了");
                        // The sensor manager stays paused while the home page is on screen;
                        // onHomePageClose resumes it.
                        DiagnosticSensorManager.getInstance().onPause();
                        EventReporter.getInstance().report("diagnostic_assistant_home_show");
                    }

                    @Override
                    public void onHomePageClose() {
                        SqLogUtil.i("诊断助手关闭了");
                        DiagnosticSensorManager.getInstance().onResume();
                        EventReporter.getInstance().report("diagnostic_assistant_home_close");
                    }

                    @Override
                    public void onUpdateLogSuccess() {
                        SqLogUtil.i("日志上传成功");
                        EventReporter.getInstance().report("diagnostic_assistant_update_log_success");
                    }

                    @Override
                    public void onUpdateLogFail(int errorCode, String errorMsg) {
                        SqLogUtil.i("日志上传失败");
                        // Failure events carry the error code as a string under fail_code and the
                        // message under reason_fail; the log-retrieval failure below uses the same
                        // keys.
                        Map<String, Object> map = new HashMap<>();
                        map.put("fail_code", String.valueOf(errorCode));
                        map.put("reason_fail", errorMsg);
                        EventReporter.getInstance().report("diagnostic_assistant_update_log_fail", map);
                    }

                    @Override
                    public void onLogRetrievalSuccess() {
                        SqLogUtil.i("日志回捞成功");
                        EventReporter.getInstance().report("diagnostic_assistant_log_retrieval_success");
                    }

                    @Override
                    public void onLogRetrievalFail(int errorCode, String errorMsg) {
                        SqLogUtil.i("日志回捞失败");
                        Map<String, Object> map = new HashMap<>();
                        map.put("fail_code", String.valueOf(errorCode));
                        map.put("reason_fail", errorMsg);
                        EventReporter.getInstance().report("diagnostic_assistant_log_retrieval_fail", map);
                    }
                })
                .init(owner);

        // Emulators skip the shake listener, so there the assistant is initialised but this helper
        // never opens it.
        if (DeviceUtils.isEmulator(owner)) {
            return;
        }

        // 注册监听器，摇一摇弹出诊断助手
        DiagnosticSensorManager.getInstance().registerSensorChangedCallback(event -> {
            // The listener removes itself before anything else, so one registration opens the
            // assistant at most once, even if more sensor events follow.
            DiagnosticSensorManager.getInstance().unregisterSensorChangedCallback();
            Activity activity = SqAtyRef.getInstance().getActivity();
            // If no usable activity is current, the shake is used up without showing anything,
            // because the listener is already gone.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                DiagnosticAssistant.show(activity);
            }
        });
    }

}
