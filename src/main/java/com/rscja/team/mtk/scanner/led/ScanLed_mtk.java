/*
 * Abstract base whose subclasses implement on() and off(); all share one static TAG.
 */
package com.rscja.team.mtk.scanner.led;

/**
 * 扫描灯驱动的基类; 由 ScanLedManage_mtk.getScanLed() 按型号取得
 */
public abstract class ScanLed_mtk {
    protected static String TAG = "ScanLed";

    public abstract void on();

    public abstract void off();
}
