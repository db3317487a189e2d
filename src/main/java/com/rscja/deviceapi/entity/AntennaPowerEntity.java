/*
 * Immutable pair of an antenna and its power value; IRFIDWithUHFAxBase.getAntennaPower returns a
 * list of these, and setAntennaPower takes the same two values.
 */
package com.rscja.deviceapi.entity;

import com.rscja.deviceapi.enums.AntennaEnum;

/**
 * 天线功率
 */
public class AntennaPowerEntity {
    private final AntennaEnum antenna;
    private final int power;

    public AntennaPowerEntity(AntennaEnum antenna, int power) {
        this.antenna = antenna;
        this.power = power;
    }

    public AntennaEnum getAntenna() {
        return antenna;
    }

    public int getPower() {
        return power;
    }
}
