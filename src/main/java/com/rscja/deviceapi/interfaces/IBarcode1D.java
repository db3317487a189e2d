/*
 * Serial 1D scanner contract: open with or without a Context, scan as text or raw bytes, stop,
 * close, and set baud rate and timeout.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

/**
 * 一维扫描头
 */
public interface IBarcode1D {
    boolean open();

    boolean open(Context context);

    boolean close();

    String scan();

    byte[] scanBarcode();

    boolean stopScan();

    boolean setBaudrate(int baudrate);

    void setTimeOut(int timeOut);
}
