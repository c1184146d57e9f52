package com.cyrelia.application;

import android.app.Application;
import android.content.Context;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.disk.DevManager;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.diagnostic.DiagnosticAssistantHelper;
import com.cyrelia.language.MultiLanguages;
import com.cyrelia.plugin.PluginManager;

/**
 * The SDK's part of the application's start.
 */
public class SqApplicationLike {

    private static final String TAG = "【Application】";
    private static final SqApplicationLike INSTANCE = new SqApplicationLike();

    public static SqApplicationLike getInstance() {
        return INSTANCE;
    }

    private SqApplicationLike() {
    }

    /**
     * The base context in the SDK's language.
     */
    public Context attachBaseContext(Context base) {
        return MultiLanguages.attach(base);
    }

    public void onCreate(Application app) {
        // first: the SDK's code reads the application context from here
        SQContextWrapper.init(app);
        SqAtyRef.getInstance().init(app);
        SqLogUtil.i(TAG + "dev=" + DevManager.getDev());
        PluginManager.getInstance().onApplicationCreate(app);
        DiagnosticAssistantHelper.init(app);
    }
}
