/*
 * Drives a one-dimensional scan head through the native DeviceAPI, using the device name, UART and
 * baud rate from the 1D configuration. open must succeed before startScan is accepted. Each
 * startScan runs decode on a new thread, which blocks in the native scan, builds a BarcodeEntity
 * and hands it to the callback. scanThread marks a scan in progress: startScan and stopScan read
 * it under the object lock, and decode clears it under the same lock. stopScan sets cancelled
 * before asking the head to stop, so an empty result is reported as a cancel rather than a
 * timeout.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeSymbolUtility;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.DeviceConfiguration_qcom;

/**
 * 扫描头上的解码器: startScan 在后台线程扫描一次, 把结果 (成功, 超时或 stopScan 取消) 交给 DecodeCallback
 */
public class BarcodeDecoderImpl extends BarcodeDecoder {
    /**
     * Supplies the device name, UART and baud rate that every native call here passes.
     */
    private final DeviceConfiguration_qcom config = DeviceConfiguration_qcom.builder1DConfiguration();
    /**
     * Volatile because it is set on the caller's thread and read on the scan thread.
     */
    private volatile DecodeCallback callback;
    private Thread scanThread;
    /**
     * Written by stopScan on the caller's thread and read by the scan thread once the native scan
     * returns.
     */
    private volatile boolean cancelled;

    @Override
    public synchronized boolean open(Context context) {
        // The device counts as open only when the native open returns exactly 1.
        setOpen(DeviceAPI.getInstance().Barcode_1D_Open(config.getDeviceName(), config.getUart(), config.getBaudrate()) == 1);
        return isOpen();
    }

    @Override
    public void setDecodeCallback(DecodeCallback callback) {
        this.callback = callback;
    }

    /** 以 100 ms 为单位交给扫描头 */
    @Override
    public void setTimeOut(int ms) {
        // Integer division drops the remainder: 2500 ms gives 25 units and 50 ms gives 0.
        DeviceAPI.getInstance().Barcode_1D_SetTimeOut(ms / 100);
    }

    /** 未打开或正在扫描时返回 false */
    @Override
    public synchronized boolean startScan() {
        // Allows one scan at a time; a second call while a thread is running returns false and
        // starts nothing.
        if (!isOpen() || scanThread != null) {
            return false;
        }
        // Resets the flag so a stopScan aimed at an earlier scan does not mark this one cancelled.
        cancelled = false;
        scanThread = new Thread(this::decode);
        scanThread.start();
        return true;
    }

    private void decode() {
        DeviceAPI api = DeviceAPI.getInstance();
        byte[] data = api.Barcode_1D_Scan(config.getDeviceName());
        BarcodeEntity entity;
        if (data != null && data.length > 0) {
            // The symbology is asked for only after a non-empty read and is mapped to its name.
            String name = BarcodeSymbolUtility.getInstance().getBarcodeName(api.Barcode_1D_GetSymbology(config.getDeviceName()));
            // new String(byte[]) decodes the bytes with the platform default charset.
            entity = new BarcodeEntity(DECODE_SUCCESS, new String(data), name);
        } else {
            entity = new BarcodeEntity(cancelled ? DECODE_CANCEL : DECODE_TIMEOUT, null, null);
        }
        // The marker is cleared before the callback runs, so the callback may call startScan
        // again.
        synchronized (this) {
            scanThread = null;
        }
        if (callback != null) {
            callback.onDecodeComplete(entity);
        }
    }

    /** 中断等待中的扫描, 结果为 DECODE_CANCEL */
    @Override
    public synchronized void stopScan() {
        if (scanThread != null) {
            cancelled = true;
            scanThread.interrupt();
            DeviceAPI.getInstance().Barcode_1D_StopScan(config.getDeviceName());
        }
    }

    @Override
    public synchronized void close() {
        // stopScan takes the lock this method already holds, which is allowed because Java
        // monitors are reentrant.
        stopScan();
        DeviceAPI.getInstance().Barcode_1D_Close(config.getDeviceName());
        setOpen(false);
    }
}
