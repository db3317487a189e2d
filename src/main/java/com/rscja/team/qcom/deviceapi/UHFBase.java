/*
 * Each method forwards to the native DeviceAPI with the device name from UhfDevice; methods that
 * return boolean count a native 0 as success.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.enums.AntennaEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * A4/A8 读写器的基类: 板上的 UHF 模块, 蜂鸣器和 LED, 经本地库按 UhfDevice 的设备名访问
 */
public class UHFBase {

    protected UHFBase() {
    }

    /** 打开 UHF 模块 */
    public boolean init() {
        return DeviceAPI.getInstance().UHFInit(UhfDevice.getDeviceName()) == 0;
    }

    /** 关闭 UHF 模块 */
    public boolean free() {
        return DeviceAPI.getInstance().UHFFree(UhfDevice.getDeviceName()) == 0;
    }

    /**
     * ANT1..ANT16 的启用状态; 失败返回 null. 天线掩码两字节: mask[1] 为 ANT1..ANT8, mask[0] 为
     * ANT9..ANT16, 低位在前
     */
    public List<AntennaState> getANT() {
        byte[] mask = DeviceAPI.getInstance().UHFGetANT(UhfDevice.getDeviceName());
        if (mask == null || mask.length < 2) {
            return null;
        }
        List<AntennaState> list = new ArrayList<AntennaState>();
        for (AntennaEnum ant : AntennaEnum.values()) {
            // The antenna number minus one is its bit index: ANT1 is bit 0 of mask[1], and ANT10
            // is bit 9, which is bit 1 of mask[0].
            int bit = ant.getValue() - 1;
            list.add(new AntennaState(ant, (mask[1 - bit / 8] & (1 << (bit % 8))) != 0));
        }
        return list;
    }

    /** 启用列表中 enable 的天线, 其余关闭 */
    public boolean setANT(List<AntennaState> antennaList) {
        if (antennaList == null) {
            return false;
        }
        // The mask starts at zero, so antennas that are absent or disabled in the list are turned
        // off, and an empty list turns all of them off.
        byte[] mask = new byte[2];
        for (AntennaState state : antennaList) {
            if (state.isEnable()) {
                int bit = state.getAntennaName().getValue() - 1;
                // Uses the same bit layout that getANT reads.
                mask[1 - bit / 8] |= (byte) (1 << (bit % 8));
            }
        }
        return DeviceAPI.getInstance().UHFSetANT(UhfDevice.getDeviceName(), mask) == 0;
    }

    /** 天线工作时间 (ms); 失败返回 -1 */
    public int getAntennaWorkTime(AntennaEnum ant) {
        // Returns the native value unchanged.
        return DeviceAPI.getInstance().UHFGetAntennaWorkTime(UhfDevice.getDeviceName(), ant.getValue());
    }

    public boolean setAntennaWorkTime(AntennaEnum ant, int workTime) {
        return DeviceAPI.getInstance().UHFSetAntennaWorkTime(UhfDevice.getDeviceName(), ant.getValue(), workTime) == 0;
    }

    /** 蜂鸣器响一声 */
    public void buzzer() {
        DeviceAPI.getInstance().UHFBuzzer(UhfDevice.getDeviceName());
    }

    /** LED 闪一下 */
    public void led() {
        DeviceAPI.getInstance().UHFLed(UhfDevice.getDeviceName());
    }

    /** 操作成功的提示: 蜂鸣器响一声, LED 闪一下 */
    public void successNotify() {
        buzzer();
        led();
    }
}
