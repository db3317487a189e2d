/*
 * GPIO contract for A4 readers: inputStatus reads input levels, while outputs 1 to 4 and the
 * WgData0 and WgData1 lines each have separate on and off methods returning success.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.GpioInputState;
import java.util.List;

/**
 * A4 读写器
 */
public interface IRFIDWithUHFA4 {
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
