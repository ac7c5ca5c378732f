/*
 * Each call to of makes a logger bound to one tag and module; parameter writes at debug level,
 * which the tests read back through Robolectric's ShadowLog.
 */
package com.welretia.sdk.log;

import android.util.Log;

/**
 * Writes the SDK's log lines to android.util.Log under a tag, each line naming its module.
 */
public class LogUtil {

    private final String tag;
    private final String module;

    private LogUtil(String tag, String module) {
        this.tag = tag;
        this.module = module;
    }

    public static LogUtil of(String tag, String module) {
        return new LogUtil(tag, module);
    }

    /**
     * Logs one line as "[module] message".
     */
    public void parameter(String message) {
        Log.d(tag, "[" + module + "] " + message);
    }
}
