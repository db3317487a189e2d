/*
 * Immutable name and level pair; inputStatus on the A4 and A8 reader interfaces returns lists of
 * these.
 */
package com.rscja.deviceapi.entity;

/**
 * GPIO 输入状态: 名称和电平
 */
public class GpioInputState {
    private final String gpioName;
    private final int state;

    public GpioInputState(String gpioName, int state) {
        this.gpioName = gpioName;
        this.state = state;
    }

    public String getGpioName() {
        return gpioName;
    }

    public int getState() {
        return state;
    }
}
