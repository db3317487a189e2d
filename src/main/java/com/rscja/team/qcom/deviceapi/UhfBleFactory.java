package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.interfaces.IUhfBle;

/**
 * Builds the BLE UHF reader.
 */
public class UhfBleFactory {
    public static IUhfBle create() {
        return new UhfBleReader();
    }
}
