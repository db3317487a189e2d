package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.interfaces.IRFIDWithUHFRLM;

/**
 * RLM 读写器: 接在 UART_PATH 串口上的 UHF 模块, 由串口读写器驱动
 */
public class RlmReaderFactory {
    /** RLM 模块的串口 */
    public static final String UART_PATH = "/dev/ttyS1";

    public static IRFIDWithUHFRLM create() {
        UhfUartReader reader = new UhfUartReader();
        reader.setUart(UART_PATH);
        return reader;
    }
}
