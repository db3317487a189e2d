/*
 * Maps the A4 GPIO calls onto the native DeviceAPI by GPIO number, taking the numbers from a
 * platform subclass through the constructor. The numbers are indexed in a fixed order: 0..3 are
 * the inputs, 4..7 are outputs 1..4, and 8 and 9 are Wiegand DATA0 and DATA1. Every switch method
 * goes through output with one of these indexes, using level 1 for on and 0 for off.
 */
package com.rscja.team.qcom.urax;

import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.team.qcom.deviceapi.DeviceAPI;
import com.rscja.team.qcom.deviceapi.UhfDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * A4 的 GPIO, 经本地库按 GPIO 号读写; 各平台的子类给出 GPIO 号
 */
abstract class URA4Gpio implements IURA4Gpio {
    /**
     * These are indexes into gpios, not GPIO numbers. For example, output 3 uses OUT1 + 2 = index
     * 6.
     */
    private static final int OUT1 = 4, WG_DATA0 = 8, WG_DATA1 = 9;
    /** GPIO 号: 输入 GPIO1..GPIO4, 输出 1..4, 韦根 DATA0, DATA1 */
    private final int[] gpios;

    /**
     * Stored as passed. A subclass must supply all ten numbers, or the higher indexes throw
     * ArrayIndexOutOfBoundsException.
     */
    URA4Gpio(int... gpios) {
        this.gpios = gpios;
    }

    @Override
    public List<GpioInputState> inputStatus() {
        List<GpioInputState> list = new ArrayList<GpioInputState>();
        for (int i = 0; i < 4; i++) {
            // Each input is read by number on the device that UhfDevice names, and is labelled
            // GPIO1..GPIO4 by its position.
            int level = DeviceAPI.getInstance().GPIO_Input(UhfDevice.getDeviceName(), gpios[i]);
            list.add(new GpioInputState("GPIO" + (i + 1), level));
        }
        return list;
    }

    /** 成功时本地库返回 0 */
    private boolean output(int index, int level) {
        return DeviceAPI.getInstance().GPIO_Output(UhfDevice.getDeviceName(), gpios[index], level) == 0;
    }

    @Override
    public boolean output1On() {
        return output(OUT1, 1);
    }

    @Override
    public boolean output1Off() {
        return output(OUT1, 0);
    }

    @Override
    public boolean output2On() {
        return output(OUT1 + 1, 1);
    }

    @Override
    public boolean output2Off() {
        return output(OUT1 + 1, 0);
    }

    @Override
    public boolean output3On() {
        return output(OUT1 + 2, 1);
    }

    @Override
    public boolean output3Off() {
        return output(OUT1 + 2, 0);
    }

    @Override
    public boolean output4On() {
        return output(OUT1 + 3, 1);
    }

    @Override
    public boolean output4Off() {
        return output(OUT1 + 3, 0);
    }

    @Override
    public boolean outputWgData0On() {
        return output(WG_DATA0, 1);
    }

    @Override
    public boolean outputWgData0Off() {
        return output(WG_DATA0, 0);
    }

    @Override
    public boolean outputWgData1On() {
        return output(WG_DATA1, 1);
    }

    @Override
    public boolean outputWgData1Off() {
        return output(WG_DATA1, 0);
    }
}
