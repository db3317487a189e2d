/*
 * Wraps a reader supplied through setIUHFOfAndroidUart; init, stopInventory and free forward to
 * it, and all three are synchronized on this object so they never overlap.
 */
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.interfaces.IRFIDWithUHFRLM;

/**
 * 通过 Android 串口连接的 UHF 读写器; 打开, 停止盘点和关闭交给 setIUHFOfAndroidUart 给定的读写器
 */
public class RFIDWithUHFUART {
    private IRFIDWithUHFRLM iuhfOfAndroidUart;

    /**
     * Protected, so instances come from subclasses or this package.
     */
    protected RFIDWithUHFUART() {
    }

    public void setIUHFOfAndroidUart(IRFIDWithUHFRLM iuhfOfAndroidUart) {
        this.iuhfOfAndroidUart = iuhfOfAndroidUart;
    }

    /**
     * 打开读写器
     *
     * @return 没有读写器或打开失败时返回 false
     */
    public synchronized boolean init(Context context) {
        // Short-circuit: with no reader set, nothing is called and false comes back.
        return iuhfOfAndroidUart != null && iuhfOfAndroidUart.init(context);
    }

    /**
     * 停止盘点
     */
    public synchronized boolean stopInventory() {
        return iuhfOfAndroidUart != null && iuhfOfAndroidUart.stopInventory();
    }

    /**
     * 关闭读写器
     */
    public synchronized boolean free() {
        return iuhfOfAndroidUart != null && iuhfOfAndroidUart.free();
    }
}
