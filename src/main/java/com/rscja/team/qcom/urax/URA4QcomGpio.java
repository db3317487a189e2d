package com.rscja.team.qcom.urax;

/**
 * 高通平台 A4 的 GPIO 号
 */
public class URA4QcomGpio extends URA4Gpio {

    public URA4QcomGpio() {
        // 输入 GPIO1..GPIO4, 输出 1..4, 韦根 DATA0, DATA1
        super(36, 37, 38, 39, 88, 89, 90, 91, 98, 99);
    }
}
