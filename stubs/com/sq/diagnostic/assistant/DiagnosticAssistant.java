// Stand-in for the maker's diagnostic assistant library (com.sq.diagnostic): keeps its settings; its
// home page is a plain dialog listing the network targets it would check. There is no diagnostic
// server here, so a log retrieval finds nothing to upload and succeeds.
package com.sq.diagnostic.assistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.util.Log;

import com.cyrelia.diagnostic.BusinessParameters;
import com.sq.diagnostic.assistant.other.LogConfig;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticAssistant {

    public interface CallBack {
        void onHomePageShow();

        void onHomePageClose();

        void onUpdateLogSuccess();

        void onUpdateLogFail(int errorCode, String errorMsg);

        void onLogRetrievalSuccess();

        void onLogRetrievalFail(int errorCode, String errorMsg);
    }

    private static final DiagnosticAssistant INSTANCE = new DiagnosticAssistant();

    private LogConfig mLogConfig;
    private String mServerHost;
    private final List<String> mTargets = new ArrayList<>();
    private BusinessParameters mBusinessParameters;
    private CallBack mCallBack;
    private boolean mInit;

    public static DiagnosticAssistant getInstance() {
        return INSTANCE;
    }

    public DiagnosticAssistant setLogConfig(LogConfig config) {
        mLogConfig = config;
        return this;
    }

    public DiagnosticAssistant setServerHost(String host) {
        mServerHost = host;
        return this;
    }

    public DiagnosticAssistant addDefaultTcpingConfig(String host, int port) {
        mTargets.add("tcping " + host + ":" + port);
        return this;
    }

    public DiagnosticAssistant addDefaultMtrConfig(String host, int count) {
        mTargets.add("mtr " + host + " x" + count);
        return this;
    }

    /** The game and device that log uploads would name; shown on the home page. */
    public DiagnosticAssistant setBusinessParameters(BusinessParameters parameters) {
        mBusinessParameters = parameters;
        return this;
    }

    public DiagnosticAssistant setCallBack(CallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public void init(Application application) {
        mInit = true;
        log("init, server " + mServerHost + ", " + mTargets);
    }

    public static void logRetrieval() {
        if (INSTANCE.mInit && INSTANCE.mCallBack != null) {
            INSTANCE.mCallBack.onLogRetrievalSuccess();
        }
    }

    public static void show(Activity activity) {
        CallBack callBack = INSTANCE.mCallBack;
        new AlertDialog.Builder(activity)
                .setTitle("Diagnostic assistant")
                .setMessage(INSTANCE.mBusinessParameters + "\n" + INSTANCE.mServerHost + "\n" + String.join("\n", INSTANCE.mTargets))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    if (callBack != null) {
                        callBack.onHomePageClose();
                    }
                })
                .show();
        if (callBack != null) {
            callBack.onHomePageShow();
        }
    }

    private void log(String msg) {
        if (mLogConfig != null && mLogConfig.logPrintEnable) {
            Log.d("DiagnosticAssistant", msg);
        }
    }
}
