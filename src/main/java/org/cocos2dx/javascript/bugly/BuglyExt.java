package org.cocos2dx.javascript.bugly;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyExt {

    /**
     * Reports a caught exception to Bugly.
     */
    public static void postException(Throwable t) {
        CrashReport.postCatchedException(t);
    }
}
