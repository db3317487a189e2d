/*
 * Lazily created singleton around one FingerprintDevice: every instance method forwards its
 * arguments and callback unchanged to that device and returns whatever the device returns, keeping
 * no state of its own. getStatusMsg turns a status code into readable text.
 */
package com.rscja.deviceapi;

import com.rscja.team.qcom.deviceapi.FingerprintDevice;

/**
 * Morpho 指纹模块: 比对模板、识别手指、读取数据和原始数据、发送数据。
 * 每项操作在后台进行, 状态和结果在调用 getInstance() 的线程上交给回调;
 * 结果码 0 成功, -1 失败, 识别失败为 -2
 */
public class FingerprintWithMorpho {

    private static FingerprintWithMorpho instance;

    /**
     * Owned by the single instance; the private constructor means no second wrapper ever holds
     * another device.
     */
    private final FingerprintDevice device = new FingerprintDevice();

    /**
     * synchronized makes the null check and the creation one step, so concurrent first calls still
     * share one instance.
     */
    public static synchronized FingerprintWithMorpho getInstance() {
        if (instance == null) {
            instance = new FingerprintWithMorpho();
        }
        return instance;
    }

    private FingerprintWithMorpho() {
    }

    /** 打开模块 */
    public boolean init() {
        // Reports the device's open result; this class records nothing, so later calls do not
        // check it.
        return device.open();
    }

    public void free() {
        device.close();
    }

    /** 采集等待手指的超时时间(秒), 0 表示不限 */
    public void setTimeOut(int seconds) {
        device.setTimeout(seconds);
    }

    /** 比对两个模板; index 不能为负, key 不能为空 (否则状态 203) */
    public void verify(int index, String key, String template1, String template2, VerifyCallback callback) {
        device.verify(index, key, template1, template2, callback);
    }

    /** 识别传感器上的手指: 已登记的编号和名称 */
    public void identify(IdentifyCallback callback) {
        device.identify(callback);
    }

    /** 读取传感器上手指的数据 */
    public void readData(boolean isEnd, ReadDataCallback callback) {
        device.readData(isEnd, callback);
    }

    /** 读取传感器上手指的原始数据 */
    public void readRawData(boolean isEnd, ReadDataCallback callback) {
        device.readRawData(isEnd, callback);
    }

    public void sendData(byte[] data, SendDataCallback callback) {
        device.sendData(data, callback);
    }

    /** 停止等待手指的采集 */
    public void stopCapture() {
        device.stopCapture();
    }

    /** 模块状态码的说明 */
    public static String getStatusMsg(int status) {
        // Codes outside the listed ones fall to default: status 2, for example, returns "未知状态 2".
        switch (status) {
            case 0:
                return "成功";
            case 1:
                return "请按手指";
            case 3:
                return "指纹不匹配";
            case 203:
                return "参数错误";
            case -1:
                return "模块未打开";
            case -2:
                return "采集已停止";
            case -3:
                return "未找到指纹";
            default:
                return "未知状态 " + status;
        }
    }

    public interface VerifyCallback {
        void messageInfo(String msg, int status);

        void onComplete(boolean result, int status);
    }

    public interface IdentifyCallback {
        void messageInfo(String msg, int status);

        /** 失败时 id 为 -1, name 为空 */
        void onComplete(boolean result, int id, String name, int status);
    }

    public interface ReadDataCallback {
        void messageInfo(String msg, int status);

        void onComplete(boolean result, byte[] data, int status);
    }

    public interface SendDataCallback {
        void messageInfo(String msg, int status);

        void onComplete(boolean result, int status);
    }
}
