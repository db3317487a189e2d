/*
 * Buzzer control plus antenna power: getAntennaPower lists antenna and power pairs, and
 * setAntennaPower sets one antenna's power.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.enums.AntennaEnum;
import java.util.List;

/**
 * Ax 读写器: 蜂鸣器和天线功率
 */
public interface IRFIDWithUHFAxBase {
    void setBuzzerOn(int isOn);

    void setBuzzerOff();

    List<AntennaPowerEntity> getAntennaPower();

    boolean setAntennaPower(AntennaEnum antenna, int power);
}
