package com.rscja.team.qcom.deviceapi;

import com.rscja.team.qcom.DeviceConfiguration_qcom;

/**
 * A4/A8 读写器的 UHF 设备: 本地库按设备名 (即型号) 找到模块和板上的 GPIO
 */
public class UhfDevice {

    public static String getDeviceName() {
        return DeviceConfiguration_qcom.getModel();
    }
}
