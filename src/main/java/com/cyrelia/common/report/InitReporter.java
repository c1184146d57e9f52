/*
 * Reports the SDK init start, success and failure as events. Success and failure also flush at
 * once, so the outcome goes out without the 3-second wait.
 */
package com.cyrelia.common.report;

import com.cyrelia.function.init.SqInitError;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK init events.
 */
public class InitReporter {

    public static void reportSkdInit() {
        EventReporter.getInstance().report("sdk_init");
    }

    public static void reportSkdInitSuccess() {
        EventReporter.getInstance().report("sdk_init_succ");
        // flush also sends anything queued earlier, such as the sdk_init event.
        EventReporter.getInstance().flush();
    }

    public static void reportSkdInitFail(SqInitError error) {
        Map<String, Object> params = new HashMap<>();
        params.put("err_code", error.code);
        params.put("sub_err_code", error.originCode);
        params.put("sub_err_msg", error.originMsg);
        params.put("reason_fail", error.toString());
        EventReporter.getInstance().report("sdk_init_fail", params);
        EventReporter.getInstance().flush();
    }
}
