/*
 * Scan-service settings contract in which every method takes a Context; open, close, startScan and
 * stopScan also take a ModuleType. The remaining methods cover output mode, sounds, vibration,
 * result and failure broadcasts, trimming, prefix and suffix, TAB and Enter appends,
 * continuous-scan timing, encoding format, character filtering and the keyboard helper.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import com.rscja.barcode.BarcodeUtility.ModuleType;

/**
 * 扫描服务的设置: 每项设置以广播发给扫描服务
 */
public interface IBarcodeUtility {
    void open(Context context, ModuleType type);

    void close(Context context, ModuleType type);

    void startScan(Context context, ModuleType type);

    void stopScan(Context context, ModuleType type);

    void setOutputMode(Context context, int outputMode);

    void enableContinuousScan(Context context, boolean open);

    void enablePlaySuccessSound(Context context, boolean play);

    void enablePlayFailureSound(Context context, boolean play);

    void enableVibrate(Context context, boolean open);

    void setScanResultBroadcast(Context context, String broadcast, String extra);

    void interceptTrimLeft(Context context, int startIndex);

    void interceptTrimRight(Context context, int endIndex);

    void setPrefix(Context context, String strText);

    void setSuffix(Context context, String strText);

    void enableTAB(Context context, boolean enable);

    void enableEnter(Context context, boolean enable);

    void setReleaseScan(Context context, boolean enable);

    /**
     * Generic code and value setter, the only one here taking raw parameter numbers instead of a
     * named setting.
     */
    void setParam_zebra(Context context, int code, int value);

    void setBarcodeEncodingFormat(Context context, int formatIndex);

    void setContinuousScanTimeOut(Context context, int mSecond);

    void setContinuousScanIntervalTime(Context context, int mSecond);

    void setScanOutTime(Context context, int second);

    /**
     * Paired with closeKeyboardHelper; neither takes arguments beyond the Context.
     */
    void openKeyboardHelper(Context context);

    void closeKeyboardHelper(Context context);

    void setScanFailureBroadcast(Context context, boolean enable);

    void filterCharacter(Context context, String chars);
}
