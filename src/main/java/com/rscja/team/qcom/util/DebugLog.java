/*
 * Sends log and info to android.util.Log at info level. The constant switches debug output off, so
 * debug() writes nothing and isDebug and isDebugEnabled both return false.
 */
package com.rscja.team.qcom.util;

import android.util.Log;

/**
 * 调试日志; isDebug() 为 false 时 debug() 不输出
 */
public class DebugLog {
    private static final boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
