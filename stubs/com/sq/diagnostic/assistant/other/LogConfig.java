// Stand-in for the maker's diagnostic assistant library (com.sq.diagnostic): its log settings.
package com.sq.diagnostic.assistant.other;

import android.app.Application;

public class LogConfig {

    public boolean logPrintEnable;

    public LogConfig(Application application) {
    }
}
