/*
 * Reports the device model and SoC platform directly from android.os.Build. It also builds two
 * connection presets: a serial one for the 1D scan head and a network one for the URx reader. The
 * baudrate, IP and port of a preset stay mutable after creation.
 */
package com.rscja.team.qcom;

import android.os.Build;

/**
 * 设备配置: 型号和平台取自 android.os.Build, 以及一维扫描头和 URx 网络读写器的连接参数
 */
public class DeviceConfiguration_qcom {

    public static final String A8_8909 = "A8_8909";

    private String deviceName;
    private String uart;
    private int baudrate;
    private String IP;
    private int port;

    public static String getModel() {
        return Build.MODEL;
    }

    /** "rockchip", "mtk" 或 "qcom", 由 Build.HARDWARE 判断 */
    public static String getPlatform() {
        // Lower-casing first lets "RK3399" or "MT6765" match; rockchip is tested before mtk, and
        // any other hardware string falls back to "qcom".
        String hardware = Build.HARDWARE.toLowerCase();
        if (hardware.startsWith("rk") || hardware.contains("rockchip")) {
            return "rockchip";
        }
        if (hardware.startsWith("mt")) {
            return "mtk";
        }
        return "qcom";
    }

    /** 一维扫描头: 设备名为型号, 串口 /dev/ttyHSL1, 9600 bps */
    public static DeviceConfiguration_qcom builder1DConfiguration() {
        // Only the serial fields are filled; IP stays null and port stays 0.
        DeviceConfiguration_qcom config = new DeviceConfiguration_qcom();
        config.deviceName = getModel();
        config.uart = "/dev/ttyHSL1";
        config.baudrate = 9600;
        return config;
    }

    /** URx 网络读写器: 默认本机 8888 端口 */
    public static DeviceConfiguration_qcom builderUrx() {
        // Only the network fields are filled; uart stays null and baudrate stays 0.
        DeviceConfiguration_qcom config = new DeviceConfiguration_qcom();
        config.deviceName = getModel();
        config.IP = "127.0.0.1";
        config.port = 8888;
        return config;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getUart() {
        return uart;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
