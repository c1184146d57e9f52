/*
 * Logs a handled exception as a warning, then queues it in EventReporter as a "bugless_catch"
 * event. The event params hold the action type, the description, an optional extra, the exception
 * text and its full stack trace.
 */
package com.cyrelia.common.exception;

import android.util.Log;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports exceptions that the SDK caught and handled, as "bugless_catch" events to the SDK server.
 */
public class BuglessAction {

    private static final String TAG = "【Bugless】";

    public static void reportCatchException(Throwable e, String desc, BuglessActionType type) {
        // Short form with no extra text, so the "extra" param is null.
        reportCatchException(e, desc, null, type);
    }

    public static void reportCatchException(Throwable e, String desc, String extra, BuglessActionType type) {
        SqLogUtil.w(TAG + type + ", " + desc + ", " + e);
        Map<String, Object> params = new HashMap<>();
        // String.valueOf turns a null type or exception into "null" instead of throwing.
        params.put("action_type", String.valueOf(type));
        params.put("desc", desc);
        params.put("extra", extra);
        params.put("exception", String.valueOf(e));
        params.put("stack", Log.getStackTraceString(e));
        // The event is only queued here; EventReporter sends it with its next batch.
        EventReporter.getInstance().report("bugless_catch", params);
    }
}
