/*
 * A smaller GPIO contract than A4: input status plus outputs 3 and 4 only.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.GpioInputState;
import java.util.List;

/**
 * A8 读写器
 */
public interface IRFIDWithUHFA8 {
    List<GpioInputState> inputStatus();

    boolean output3On();

    boolean output3Off();

    boolean output4On();

    boolean output4Off();
}
