/*
 * Each event method writes one info line to DebugLog under the ReaderStateManager tag. The single
 * instance is created when the class loads, so getInstance needs no locking.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;

import com.rscja.team.qcom.util.DebugLog;

/**
 * 一维扫描头的状态事件: 打开, 关闭, 扫描成功, 停止扫描; 记入日志
 */
public class ReaderStateManager {
    private static final String TAG = "ReaderStateManager";
    private static final ReaderStateManager instance = new ReaderStateManager();

    public static ReaderStateManager getInstance() {
        return instance;
    }

    public void onReaderOpened() {
        DebugLog.info(TAG, "reader opened");
    }

    public void onReaderClosed() {
        DebugLog.info(TAG, "reader closed");
    }

    public void onScanSuccess(Context context) {
        DebugLog.info(TAG, "scan success");
    }

    public void onScanStopped(Context context) {
        DebugLog.info(TAG, "scan stopped");
    }
}
