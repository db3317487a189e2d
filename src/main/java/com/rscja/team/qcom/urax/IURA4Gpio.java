/*
 * Declares the GPIO operations of the A4 reader: reading the input levels, and switching each
 * output and each Wiegand data line on or off, with each switch reporting success as a boolean.
 */
package com.rscja.team.qcom.urax;

import com.rscja.deviceapi.entity.GpioInputState;

import java.util.List;

/**
 * A4 读写器的 GPIO: 输入状态, 输出 1..4 和韦根 DATA0/DATA1 的开关
 */
public interface IURA4Gpio {
    List<GpioInputState> inputStatus();

    boolean output1On();

    boolean output1Off();

    boolean output2On();

    boolean output2Off();

    boolean output3On();

    boolean output3Off();

    boolean output4On();

    boolean output4Off();

    boolean outputWgData0On();

    boolean outputWgData0Off();

    boolean outputWgData1On();

    boolean outputWgData1Off();
}
