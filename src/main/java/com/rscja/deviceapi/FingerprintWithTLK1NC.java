/*
 * Lazily created singleton that hands capture requests to one TlkFingerprintDevice:
 * startCaptureImage forwards the timeout, compression flag and callback, stopCaptureImage maps to
 * the device's cancel, and getStatusMsg translates capture message codes.
 */
package com.rscja.deviceapi;

import com.rscja.team.qcom.deviceapi.TlkFingerprintDevice;

/**
 * TLK1NC 指纹模块: 采集指纹图像 (原始或压缩), 带上传进度。
 * 消息、进度和结果在调用 getInstance() 的线程上交给回调; 结果码 0 成功, -1 失败或取消, -2 超时
 */
public class FingerprintWithTLK1NC {

    private static FingerprintWithTLK1NC instance;

    private final TlkFingerprintDevice device = new TlkFingerprintDevice();

    /**
     * synchronized guards the lazy creation, so concurrent first calls share one instance and one
     * device.
     */
    public static synchronized FingerprintWithTLK1NC getInstance() {
        if (instance == null) {
            instance = new FingerprintWithTLK1NC();
        }
        return instance;
    }

    private FingerprintWithTLK1NC() {
    }

    /**
     * 等待手指并采集图像
     *
     * @param timeout    等待手指的超时时间(毫秒)
     * @param compressed true 为压缩图像, false 为原始图像
     */
    public void startCaptureImage(int timeout, boolean compressed, CaptureCallback callback) {
        device.startCapture(timeout, compressed, callback);
    }

    /** 取消采集 */
    public void stopCaptureImage() {
        device.cancel();
    }

    /** 采集消息的说明 */
    public static String getStatusMsg(int status) {
        // Any code not listed falls to default, so 0 yields "未知状态 0".
        switch (status) {
            case 1:
                return "已获取图像, 正在上传";
            case 101:
                return "请按手指";
            case 201:
                return "采集已取消";
            case 203:
                return "采集图像失败";
            case 204:
                return "采集图像成功";
            case 205:
                return "采集超时";
            default:
                return "未知状态 " + status;
        }
    }

    /**
     * onComplete, messageInfo and progress sit on one callback object, so a caller of
     * startCaptureImage implements all three.
     */
    public interface CaptureCallback {
        /** image 为采集的图像, 失败时为 null */
        void onComplete(boolean result, byte[] image, int status);

        void messageInfo(String msg);

        /** 上传进度 0 到 100 */
        void progress(int progress);
    }
}
