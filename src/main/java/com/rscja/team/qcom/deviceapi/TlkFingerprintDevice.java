/*
 * Holds the TLK1NC capture state shared by the caller, the worker threads and the message handler.
 * startCapture stores the callback, clears cancelled, sets capturing and starts ImageCaptureThread
 * with the timeout and compression flag. cancel only sets a flag, which the worker reads through
 * isCancelled. The static accessors take the device as an argument so the worker and handler
 * classes can read and change its fields. sendMessage posts every message with the same what
 * value.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.FingerprintWithTLK1NC;

/**
 * TLK1NC 指纹模块: 图像采集的状态和回调; ImageCaptureThread 采集, ProgressThread 报告上传进度,
 * 消息经 CaptureMessageHandler 在创建本对象的线程上交给回调
 */
public class TlkFingerprintDevice {
    private static final String TAG = "DeviceAPI_TLK1NC";
    private static final int MESSAGE_WHAT = 1;

    /**
     * Result codes, by their names, for success, error and timeout.
     */
    final int successStatus = 0;
    final int errorStatus = -1;
    final int timeoutStatus = -2;

    private final CaptureMessageHandler handler = new CaptureMessageHandler(this);
    private FingerprintWithTLK1NC.CaptureCallback callback;
    private volatile boolean capturing;
    private volatile boolean cancelled;

    /** 采集图像; timeout 为毫秒 */
    public void startCapture(int timeout, boolean compressed, FingerprintWithTLK1NC.CaptureCallback callback) {
        this.callback = callback;
        cancelled = false;
        capturing = true;
        // Each call starts a new thread; nothing here checks whether an earlier capture is still
        // running.
        new ImageCaptureThread(this, timeout, compressed).start();
    }

    public void cancel() {
        cancelled = true;
    }

    int fingerGETImage() {
        return getDevice().DAJfingerGETImage();
    }

    DeviceAPI getDevice() {
        return DeviceAPI.getInstance();
    }

    static int getMessageWhat(TlkFingerprintDevice device) {
        return MESSAGE_WHAT;
    }

    static FingerprintWithTLK1NC.CaptureCallback getCallback(TlkFingerprintDevice device) {
        return device.callback;
    }

    static String getLogTag(TlkFingerprintDevice device) {
        return TAG;
    }

    static boolean isCancelled(TlkFingerprintDevice device) {
        return device.cancelled;
    }

    static boolean isCapturing(TlkFingerprintDevice device) {
        return device.capturing;
    }

    static void setCapturing(TlkFingerprintDevice device, boolean capturing) {
        device.capturing = capturing;
    }

    /** arg1: 2 消息 (obj 为文本), 3 进度 (arg2), 5 完成 (arg2 为结果码, obj 为图像) */
    static void sendMessage(TlkFingerprintDevice device, int arg1, int arg2, Object obj) {
        device.handler.obtainMessage(MESSAGE_WHAT, arg1, arg2, obj).sendToTarget();
    }
}
