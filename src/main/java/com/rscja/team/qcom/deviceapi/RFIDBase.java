/*
 * Base for RFID readers that gives subclasses the shared native DeviceAPI instance.
 */
package com.rscja.team.qcom.deviceapi;

/**
 * RFID 读写器的基类: 设备的本地库
 */
public class RFIDBase {
    protected RFIDBase() {
    }

    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }
}
