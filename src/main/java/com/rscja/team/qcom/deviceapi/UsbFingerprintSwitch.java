/*
 * Forwards each USB and fingerprint switching request to the native DeviceAPI together with the
 * device model from DeviceConfiguration_qcom. One shared instance serves all callers.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.interfaces.IUsbFingerprint;
import com.rscja.team.qcom.DeviceConfiguration_qcom;

public class UsbFingerprintSwitch implements IUsbFingerprint {
    private static UsbFingerprintSwitch instance;

    /**
     * Lazily creates the single instance. The instance holds no state, so every call goes straight
     * to the native layer.
     */
    public static synchronized UsbFingerprintSwitch getInstance() {
        if (instance == null) {
            synchronized (UsbFingerprintSwitch.class) {
                if (instance == null) {
                    instance = new UsbFingerprintSwitch();
                }
            }
        }
        return instance;
    }

    private UsbFingerprintSwitch() {

    }


    /**
     * USB切换为串口
     */
    @Override
    public void FingerprintSwitchUart() {
        DeviceAPI.getInstance().FingerprintSwitchUart(DeviceConfiguration_qcom.getModel());
    }

    /**
     * USB切换为指纹
     */
    @Override
    public void FingerprintSwitchUsb() {
        DeviceAPI.getInstance().FingerprintSwitchUsb(DeviceConfiguration_qcom.getModel());

    }

    /**
     * 外接USB切换为外接指纹
     */
    @Override
    public void UsbToFingerprint() {
        DeviceAPI.getInstance().UsbToFingerprint(DeviceConfiguration_qcom.getModel());
    }

    /**
     * 外接USB切换为主机
     */
    @Override
    public void UsbToHost() {
        DeviceAPI.getInstance().UsbToHost(DeviceConfiguration_qcom.getModel());
    }
}
