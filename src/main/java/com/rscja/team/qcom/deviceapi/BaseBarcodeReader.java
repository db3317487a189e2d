/*
 * Holds the open flag for barcode readers; subclasses set it and any thread may read it.
 */
package com.rscja.team.qcom.deviceapi;

/**
 * 扫描头读头的基类: 是否已打开
 */
public class BaseBarcodeReader {
    private volatile boolean opened;

    protected BaseBarcodeReader() {
    }

    protected void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }
}
