/*
 * Implements IBarcodeUtility purely by broadcasting. Every method builds a new
 * ACTION_PARAM_REQUEST Intent, puts one or two extras on it and sends it through the given
 * Context. Nothing is stored or returned, and sendBroadcast gives no confirmation, so a call shows
 * only that the request was handed to the system, not that the scan service applied it. Keys
 * defined here cover open, scan, module type and Zebra parameters; the rest come from the
 * statically imported BarcodeUtility.
 */
package com.rscja.team.mtk.barcode;

import static com.rscja.barcode.BarcodeUtility.*;

import android.content.Context;
import android.content.Intent;

import com.rscja.deviceapi.interfaces.IBarcodeUtility;

/**
 * 扫描服务的设置: 每项设置以 ACTION_PARAM_REQUEST 广播发给扫描服务, 设置项为 extra 的键 (SCANNER_*),
 * 值为调用给出的值
 */
public class BarcodeUtility_mtk implements IBarcodeUtility {
    /** 扫描服务读取设置的广播 (与 BarcodeUtility.ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE 成对) */
    public static final String ACTION_PARAM_REQUEST = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    /** open (true) / close (false) 扫描模块 */
    public static final String SCANNER_OPEN = "scanner_open";
    /** startScan (true) / stopScan (false) */
    public static final String SCANNER_SCAN = "scanner_scan";
    /** 与 SCANNER_OPEN, SCANNER_SCAN 同发: ModuleType.getValue() */
    public static final String SCANNER_MODULE_TYPE = "scanner_moduleType";
    /** setParam_zebra 的参数码和值 */
    public static final String SCANNER_ZEBRA_CODE = "scanner_zebraCode";
    public static final String SCANNER_ZEBRA_VALUE = "scanner_zebraValue";

    /**
     * The class has no instance fields, so every caller of the shared instance gets identical
     * behavior.
     */
    private static final BarcodeUtility_mtk instance = new BarcodeUtility_mtk();

    public static BarcodeUtility_mtk getInstance() {
        return instance;
    }

    /**
     * A fresh Intent per call keeps each broadcast limited to the extras of one setting; a reused
     * Intent would carry earlier extras into later requests.
     */
    private static Intent request() {
        return new Intent(ACTION_PARAM_REQUEST);
    }

    @Override
    public void open(Context context, ModuleType type) {
        // The module type travels with every open, close, startScan and stopScan broadcast, so the
        // target module arrives together with the command; the SCANNER_OPEN boolean tells open
        // from close.
        context.sendBroadcast(request().putExtra(SCANNER_OPEN, true).putExtra(SCANNER_MODULE_TYPE, type.getValue()));
    }

    @Override
    public void close(Context context, ModuleType type) {
        context.sendBroadcast(request().putExtra(SCANNER_OPEN, false).putExtra(SCANNER_MODULE_TYPE, type.getValue()));
    }

    @Override
    public void startScan(Context context, ModuleType type) {
        // startScan and stopScan share SCANNER_SCAN with true and false, mirroring how open and
        // close share SCANNER_OPEN.
        context.sendBroadcast(request().putExtra(SCANNER_SCAN, true).putExtra(SCANNER_MODULE_TYPE, type.getValue()));
    }

    @Override
    public void stopScan(Context context, ModuleType type) {
        context.sendBroadcast(request().putExtra(SCANNER_SCAN, false).putExtra(SCANNER_MODULE_TYPE, type.getValue()));
    }

    @Override
    public void setOutputMode(Context context, int outputMode) {
        // From here on, each setting sends one BarcodeUtility key with the argument unchanged; no
        // range or null checks are made here.
        context.sendBroadcast(request().putExtra(SCANNER_OUTPUTMODE, outputMode));
    }

    @Override
    public void enableContinuousScan(Context context, boolean open) {
        context.sendBroadcast(request().putExtra(SCANNER_CONTINUOUS, open));
    }

    @Override
    public void enablePlaySuccessSound(Context context, boolean play) {
        context.sendBroadcast(request().putExtra(SCANNER_SOUND, play));
    }

    @Override
    public void enablePlayFailureSound(Context context, boolean play) {
        context.sendBroadcast(request().putExtra(SCANNER_FAILURESOUND, play));
    }

    @Override
    public void enableVibrate(Context context, boolean open) {
        context.sendBroadcast(request().putExtra(SCANNER_VIBRATE, open));
    }

    @Override
    public void setScanResultBroadcast(Context context, String broadcast, String extra) {
        // The action and the extra name go in one broadcast, so the service receives them
        // together.
        context.sendBroadcast(request().putExtra(SCANNER_BROADCAST_ACTION, broadcast).putExtra(SCANNER_BROADCAST_EXTRA, extra));
    }

    @Override
    public void interceptTrimLeft(Context context, int startIndex) {
        // Left and right trimming are separate broadcasts with separate keys, so setting one
        // leaves the other request unsent.
        context.sendBroadcast(request().putExtra(SCANNER_STARTINDEX, startIndex));
    }

    @Override
    public void interceptTrimRight(Context context, int endIndex) {
        context.sendBroadcast(request().putExtra(SCANNER_ENDINDEX, endIndex));
    }

    @Override
    public void setPrefix(Context context, String strText) {
        context.sendBroadcast(request().putExtra(SCANNER_PREFIX, strText));
    }

    @Override
    public void setSuffix(Context context, String strText) {
        context.sendBroadcast(request().putExtra(SCANNER_SUFFIX, strText));
    }

    @Override
    public void enableTAB(Context context, boolean enable) {
        context.sendBroadcast(request().putExtra(SCANNER_TAB, enable));
    }

    @Override
    public void enableEnter(Context context, boolean enable) {
        context.sendBroadcast(request().putExtra(SCANNER_ENTER, enable));
    }

    @Override
    public void setReleaseScan(Context context, boolean enable) {
        context.sendBroadcast(request().putExtra(SCANNER_RELEASESCAN, enable));
    }

    @Override
    public void setParam_zebra(Context context, int code, int value) {
        // The parameter code and its value travel in the same Intent, so they arrive as a pair.
        context.sendBroadcast(request().putExtra(SCANNER_ZEBRA_CODE, code).putExtra(SCANNER_ZEBRA_VALUE, value));
    }

    @Override
    public void setBarcodeEncodingFormat(Context context, int formatIndex) {
        context.sendBroadcast(request().putExtra(SCANNER_FORMAT_BARCODE, formatIndex));
    }

    @Override
    public void setContinuousScanTimeOut(Context context, int mSecond) {
        // The continuous-scan timeout and interval are passed in milliseconds, per their parameter
        // names.
        context.sendBroadcast(request().putExtra(SCANNER_CONTINUOUSTIMEOUT, mSecond));
    }

    @Override
    public void setContinuousScanIntervalTime(Context context, int mSecond) {
        context.sendBroadcast(request().putExtra(SCANNER_CONTINUOUS_INTREVALTIME, mSecond));
    }

    @Override
    public void setScanOutTime(Context context, int second) {
        // Unlike the two continuous-scan timings above, this timeout is passed in seconds, per its
        // parameter.
        context.sendBroadcast(request().putExtra(SCANNER_TIMEOUT, second));
    }

    @Override
    public void openKeyboardHelper(Context context) {
        // Open and close of the keyboard helper share SCANNER_KEYBORADHELPER_OPEN, set to true or
        // false.
        context.sendBroadcast(request().putExtra(SCANNER_KEYBORADHELPER_OPEN, true));
    }

    @Override
    public void closeKeyboardHelper(Context context) {
        context.sendBroadcast(request().putExtra(SCANNER_KEYBORADHELPER_OPEN, false));
    }

    @Override
    public void setScanFailureBroadcast(Context context, boolean enable) {
        context.sendBroadcast(request().putExtra(SCANNER_FAILUREBROADCAST, enable));
    }

    @Override
    public void filterCharacter(Context context, String chars) {
        context.sendBroadcast(request().putExtra(SCANNER_FILTERCHARS, chars));
    }
}
