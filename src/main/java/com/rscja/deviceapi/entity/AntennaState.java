/*
 * Immutable antenna and enabled-flag pair; the reader interfaces' getANT returns lists of these
 * and setANT accepts such lists.
 */
package com.rscja.deviceapi.entity;

import com.rscja.deviceapi.enums.AntennaEnum;

/**
 * 天线状态: 天线号和是否启用
 */
public class AntennaState {
    private final AntennaEnum antennaName;
    private final boolean enable;

    public AntennaState(AntennaEnum antennaName, boolean enable) {
        this.antennaName = antennaName;
        this.enable = enable;
    }

    public AntennaEnum getAntennaName() {
        return antennaName;
    }

    public boolean isEnable() {
        return enable;
    }
}
