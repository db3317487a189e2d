/*
 * Declares the contract every scanner engine implements: open it with a Context, register a
 * DecodeCallback, set a timeout, start and stop scans, and finally close it. Subclasses record
 * power state through setOpen, and isOpen reports it.
 */
package com.rscja.barcode;

import android.content.Context;

import com.rscja.deviceapi.entity.BarcodeEntity;

public abstract class BarcodeDecoder {
    boolean powerOn = false;
    /**
     * Result codes: success is 1 and timeout is 0, while cancel and the failures are negative.
     */
    public static final int DECODE_SUCCESS=1;
    public static final int DECODE_CANCEL=-1;
    public static final int DECODE_FAILURE=-2;
    public static final int DECODE_TIMEOUT=0;
    public static final int DECODE_ENGINE_ERROR=-3;

    public abstract boolean open(Context context);

    protected void setOpen(boolean opened) {
        powerOn = opened;
    }

    public boolean isOpen() {
        return powerOn;
    }

    public abstract void setDecodeCallback(DecodeCallback callback);

    public abstract void setTimeOut(int ms);

    public abstract boolean startScan();

    public abstract void stopScan();

    public abstract void close();

    /**
     * The base version changes nothing and returns false; engines that accept parameters override
     * it.
     */
    public boolean setParameter(int codeNumber, int value) {
        return false;
    }

    public void getLastDecImage(IBarcodeImageCallback callback) {}

    public String getDecoderSVersionInfo() {return null;}

    public interface DecodeCallback {
        void onDecodeComplete(BarcodeEntity barcodeEntity);
    }

    public interface IBarcodeImageCallback {
        void onBarcodeImage(byte[] data);
    }

}
