/*
 * Wraps the Morpho fingerprint module of the native DeviceAPI. open stores the handle that every
 * later native call takes, and close releases it and sets it back to 0. Each operation stores its
 * callback, sets running and starts a worker thread that gets this object and uses the
 * package-private helpers for the handle, the timeout, the native calls and the status codes.
 * Workers report through notifyStatus and notifyComplete, which post messages to MessageHandler.
 * Starting a second operation of the same kind replaces the stored callback, so the earlier
 * operation's results go to the new one.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.FingerprintWithMorpho;
import com.rscja.team.qcom.util.DebugLog;

/**
 * Morpho 指纹模块: 句柄、超时、运行标志和四个回调; 每项操作由一个工作线程完成,
 * 状态和结果经 MessageHandler 在创建本对象的线程上交给回调
 */
public class FingerprintDevice {
    /**
     * Workers read these codes through getSuccessStatus, getErrorStatus and
     * getIdentifyErrorStatus.
     */
    private static final int SUCCESS = 0, ERROR = -1, IDENTIFY_ERROR = -2;

    private final MessageHandler handler = new MessageHandler(this);
    private volatile boolean running;
    private int handle;
    private int timeout;
    private FingerprintWithMorpho.VerifyCallback verifyCallback;
    private FingerprintWithMorpho.IdentifyCallback identifyCallback;
    private FingerprintWithMorpho.ReadDataCallback readDataCallback;
    private FingerprintWithMorpho.SendDataCallback sendDataCallback;

    public boolean open() {
        handle = getMorpho().MorphoOpen();
        // Only a positive handle counts as success; 0 or a negative value leaves the module
        // closed.
        return handle > 0;
    }

    public void close() {
        getMorpho().MorphoClose(handle);
        // After close, getHandle returns 0 to any worker that still runs.
        handle = 0;
    }

    /** 超时时间(秒), 0 表示不限 */
    public void setTimeout(int seconds) {
        timeout = seconds;
    }

    public void verify(int index, String key, String template1, String template2,
                       FingerprintWithMorpho.VerifyCallback callback) {
        verifyCallback = callback;
        // The callback is stored before the thread starts, so the worker reads the new one through
        // its getter.
        start(new VerifyThread(this, index, key, template1, template2));
    }

    public void identify(FingerprintWithMorpho.IdentifyCallback callback) {
        identifyCallback = callback;
        start(new IdentifyThread(this));
    }

    public void readData(boolean isEnd, FingerprintWithMorpho.ReadDataCallback callback) {
        readDataCallback = callback;
        start(new ReadDataThread(this, isEnd));
    }

    public void readRawData(boolean isEnd, FingerprintWithMorpho.ReadDataCallback callback) {
        readDataCallback = callback;
        start(new ReadRawDataThread(this, isEnd));
    }

    public void sendData(byte[] data, FingerprintWithMorpho.SendDataCallback callback) {
        sendDataCallback = callback;
        start(new SendDataThread(this, data));
    }

    /** 停止等待手指的采集 */
    public void stopCapture() {
        // Passes state 0 to MorphoSetCaptureState on the current handle.
        setCaptureState((char) 0);
    }

    private void start(Thread worker) {
        // Setting running before Thread.start makes the true value visible to the worker from its
        // first check.
        running = true;
        worker.start();
    }

    boolean isRunning() {
        return running;
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    int getHandle() {
        return handle;
    }

    /** 超时时间, 单位秒 (TimeoutThread 换算为毫秒) */
    int getTimeoutSeconds() {
        return timeout;
    }

    void setCaptureState(char state) {
        getMorpho().MorphoSetCaptureState(handle, state);
    }

    boolean isDebugEnabled() {
        return DebugLog.isDebugEnabled();
    }

    int getSuccessStatus() {
        return SUCCESS;
    }

    int getErrorStatus() {
        return ERROR;
    }

    int getIdentifyErrorStatus() {
        return IDENTIFY_ERROR;
    }

    DeviceAPI getMorpho() {
        return DeviceAPI.getInstance();
    }

    String[] identifyFinger(int handle) {
        return getMorpho().MorphoIdentify(handle);
    }

    int verifyTemplate(int index, String key, int handle, String template1, String template2) {
        return getMorpho().MorphoVerify(index, key, handle, template1, template2);
    }

    byte[] readFingerData(int handle, char isEnd) {
        return getMorpho().MorphoReadData(handle, isEnd);
    }

    byte[] readRawData(int handle, char isEnd) {
        return getMorpho().MorphoReadRawData(handle, isEnd);
    }

    byte[] transmitData(int handle, byte[] data, int len) {
        return getMorpho().MorphoTransmitData(handle, data, len);
    }

    /** 状态消息: msg.what 为操作, arg1 为 2, obj 为状态码文本 */
    void notifyStatus(int status, int mode) {
        // For example, notifyStatus(-1, 4) posts what 4, arg1 2 and obj "-1".
        handler.obtainMessage(mode, 2, 0, String.valueOf(status)).sendToTarget();
    }

    /**
     * 完成消息: arg1 为 3, arg2 为结果码; obj 在读数据时为数据, 识别时为 {编号, 名称} (失败为 null),
     * 其余为 "true"/"false"
     */
    void notifyComplete(boolean result, String id, String name, byte[] data, int status, int mode) {
        // Mode 3 carries the data bytes and mode 4 the id and name pair. Any other mode carries
        // the result as text, so mode 1 with result true posts "true".
        Object obj = mode == 3 ? data : mode == 4 ? (result ? new String[]{id, name} : null) : String.valueOf(result);
        handler.obtainMessage(mode, 3, status, obj).sendToTarget();
    }

    FingerprintWithMorpho.VerifyCallback getVerifyCallback() {
        return verifyCallback;
    }

    FingerprintWithMorpho.IdentifyCallback getIdentifyCallback() {
        return identifyCallback;
    }

    FingerprintWithMorpho.ReadDataCallback getReadDataCallback() {
        return readDataCallback;
    }

    FingerprintWithMorpho.SendDataCallback getSendDataCallback() {
        return sendDataCallback;
    }
}
