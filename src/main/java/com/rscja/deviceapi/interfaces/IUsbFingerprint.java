package com.rscja.deviceapi.interfaces;

/**
 * USB 与指纹模块的切换
 */
public interface IUsbFingerprint {
    /** USB切换为串口 */
    void FingerprintSwitchUart();

    /** USB切换为指纹 */
    void FingerprintSwitchUsb();

    /** 外接USB切换为外接指纹 */
    void UsbToFingerprint();

    /** 外接USB切换为主机 */
    void UsbToHost();
}
