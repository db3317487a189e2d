package com.rscja.team.qcom.urax;

/**
 * 瑞芯微 (rockchip) 平台 A4 的 GPIO 号
 */
public class URA4RockchipGpio extends URA4Gpio {

    public URA4RockchipGpio() {
        // 输入 GPIO1..GPIO4, 输出 1..4, 韦根 DATA0, DATA1
        super(8, 9, 10, 11, 65, 66, 67, 68, 112, 113);
    }
}
