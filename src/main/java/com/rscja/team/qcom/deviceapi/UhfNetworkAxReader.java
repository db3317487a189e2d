package com.rscja.team.qcom.deviceapi;

/**
 * Ax 网口读写器: RfidUhfNetworkDevice 的公开入口. setIPAndPort() 后 init(context) 连接.
 */
public class UhfNetworkAxReader extends RfidUhfNetworkDevice {

    /** 读写器蜂鸣器是否开启 (getBeepStatus) */
    @Override
    public boolean isEnableBeep() {
        char[] status = getBeepStatus();
        return status != null && status[1] == 1;
    }
}
