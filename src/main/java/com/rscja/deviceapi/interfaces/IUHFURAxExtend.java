/*
 * Declares the extra controls of an Ax reader: Android-side reboot and hardware version, Wi-Fi
 * on/off and settings, Ethernet settings, and TCP service port, version and upgrade, plus
 * registration of an IUpgradeProgress and an IUHFGPIOStateCallback.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.entity.WifiConfigInfo;

/**
 * Ax 读写器扩展: Wi-Fi, 以太网, TCP 服务, 升级, 重启
 */
public interface IUHFURAxExtend {
    void setUpgradeProgress(IUpgradeProgress upgradeProgress);

    boolean rebootAndroidDevice();

    boolean openWifi();

    boolean closeWifi();

    void readyUpgradeTcpService();

    boolean setUpgradeTcpServiceData(byte[] data);

    boolean startUpgradeTcpService();

    String getWifiIpConfig();

    boolean setWifiConfigInfo(WifiConfigInfo config);

    String getTcpServiceVersion();

    String getWifiInfo();

    boolean setTcpServicePort(int port);

    /**
     * Takes no address, unlike setEthernetConfigInfo, which takes a UhfIpConfig.
     */
    boolean setEthernetIpDynamicAssign();

    String getEthernetIpConfig();

    boolean setEthernetConfigInfo(UhfIpConfig config);

    String getAndroidDeviceHardwareVersion();

    void setUHFGPIOStateCallback(IUHFGPIOStateCallback uhfGPIOStateCallback);
}
