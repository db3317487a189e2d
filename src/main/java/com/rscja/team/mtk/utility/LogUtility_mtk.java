/*
 * Forwards info-level messages to android.util.Log.i with the caller's tag.
 */
package com.rscja.team.mtk.utility;

import android.util.Log;

/**
 * mtk 日志
 */
public class LogUtility_mtk {
    public static void myLogInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
