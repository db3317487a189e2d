/*
 * Exposes scanner control and output settings through one shared instance that hands every call to
 * a platform-specific IBarcodeUtility delegate. The delegate is picked once, in the private
 * constructor, from a_2.b().e(): 2 takes d.a() and 1 takes BarcodeUtility_mtk. Each public method
 * checks its Context, and also the ModuleType for open, close, startScan and stopScan. On null it
 * returns silently; otherwise it forwards its arguments unchanged.
 */
package com.rscja.barcode;

import a.a.a_2;

import android.content.Context;

import com.rscja.deviceapi.interfaces.IBarcodeUtility;
import com.rscja.team.mtk.barcode.BarcodeUtility_mtk;
import com.rscja.team.qcom.a.d;

/**
 * <p>功能：条码功能相关的方法的封装</p>
 */
public class BarcodeUtility implements IBarcodeUtility {
    /**
     * The two request actions differ only in prefix, one under com.rscja.scanner and one under
     * android.intent.action; only the response action is public.
     */
    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST2 = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    public static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";

    /**
     * Public string keys that name scanner settings, covering barcode format, output target,
     * timeouts, sound, vibration, broadcast, trimming, prefix and suffix, and character filtering.
     */
    public static final String SCANNER_FORMAT_BARCODE = "scanner_format_barcode";

    public static final String SCANNER_OUTPUTMODE = "scanner_target";

    public static final String SCANNER_TIMEOUT = "scanner_TimeOut";

    public static final String SCANNER_BARCODE_1D = "scanner_cbBarcode1D";
    public static final String SCANNER_BARCODE_2D = "scanner_cbBarcode2D_s";
    public static final String SCANNER_CONTINUOUS = "scanner_Continuous";
    public static final String SCANNER_ILLUMINATIONPOWERLEVEL = "scanner_IlluminationPowerLevel";

    public static final String SCANNER_CONTINUOUSTIMEOUT = "scanner_ContinuousTimeOut";
    public static final String SCANNER_CONTINUOUS_INTREVALTIME = "scanner_ContinuousIntervalTime";
    public static final String SCANNER_CONTINUOUSMODE = "ContinuousMode";


    public static final String SCANNER_SCANKEYCODE_1 = "scanner_scanKeyCode_1";
    public static final String SCANNER_SCANKEYCODE_3 = "scanner_scanKeyCode_3";

    public static final String SCANNER_SOUND = "scanner_Sound";

    public static final String SCANNER_VIBRATE = "scanner_Vibrate";

    public static final String SCANNER_BROADCAST_ACTION = "scanner_etBroadcast";
    public static final String SCANNER_BROADCAST_EXTRA = "scanner_etBroadcastKey";

    public static final String SCANNER_STARTINDEX = "scanner_etStartIndex";
    public static final String SCANNER_ENDINDEX = "scanner_etEndIndex";

    public static final String SCANNER_PREFIX = "scanner_etPrefix";
    public static final String SCANNER_SUFFIX = "scanner_etSuffix";

    public static final String SCANNER_TAB = "scanner_cbTab";
    public static final String SCANNER_ENTER = "scanner_cbEnter";
    public static final String SCANNER_RELEASESCAN = "scanner_cbERKOS";

    public static final String SCANNER_KEYBORADHELPER_OPEN = "scanner_cbOpen";
    public static final String SCANNER_BARCODENOTREPEAT = "scanner_BarcodeNotRepeat";

    public static final String SCANNER_FAILUREBROADCAST = "scanner_failureBroadcast";
    public static final String SCANNER_FAILURESOUND = "scanner_failureSound";


    public static final String SCANNER_FILTERCHARS = "scanner_FilterChars";




    /**
     * Created lazily by getInstance under the class lock and never reassigned after that.
     */
    private static BarcodeUtility single = null;


    /**
     * Static, yet set by the constructor. The = null initializer is harmless because the instance
     * is built lazily in getInstance, after class initialization has finished. It stays null when
     * a_2.b().e() is neither 1 nor 2.
     */
    private static IBarcodeUtility iScanner = null;

    /**
     * Like every operation here, this is synchronized on the single instance, so all calls through
     * the facade run one at a time. A null context or type makes it return without doing anything
     * or reporting why.
     */
    public synchronized void open(Context context, ModuleType type){
        if((context == null ) || (type == null ) ){
            return;
        }
        iScanner.open(context,type);
    }

    public synchronized void close(Context context, ModuleType type){
        if((context == null ) || (type == null ) ){
            return;
        }
        iScanner.close(context,type);
    }

    public synchronized void startScan(Context context, ModuleType type){
        if((context == null ) || (type == null ) ){
            return;
        }
        iScanner.startScan(context,type);
    }

    public synchronized void stopScan(Context context, ModuleType type){
        if((context == null ) || (type == null ) ){
            return;
        }
        iScanner.stopScan(context,type);
    }

    /**
     * The mode value is passed on unchecked; only the context is tested.
     */
    public synchronized  void setOutputMode(Context context, int outputMode) {

        if(context == null){
            return;
        }
        iScanner.setOutputMode(context,outputMode);
    }

    public synchronized void enableContinuousScan(Context context, boolean open) {
        if(context == null){
            return;
        }
        iScanner.enableContinuousScan(context,open);
    }

    public synchronized void enablePlaySuccessSound(Context context, boolean play) {
        if(context == null){
            return;
        }
        iScanner.enablePlaySuccessSound(context,play);
    }

    public synchronized void enablePlayFailureSound(Context context, boolean play) {
        if(context == null){
            return;
        }
        iScanner.enablePlayFailureSound(context,play);
    }

    public synchronized void enableVibrate(Context context, boolean open) {
        if(context == null){
            return;
        }
        iScanner.enableVibrate(context,open);
    }

    /**
     * The broadcast action and extra key pass through as given, null included; only the context is
     * checked.
     */
    public synchronized void setScanResultBroadcast(Context context, String broadcast, String extra) {

        if(context == null){
            return;
        }
        iScanner.setScanResultBroadcast(context,broadcast,extra);
    }

    /**
     * Start and end indexes reach the delegate without any range check, whether against zero or
     * against each other.
     */
    public synchronized void interceptTrimLeft(Context context, int startIndex) {
        if(context == null){
            return;
        }
        iScanner.interceptTrimLeft(context,startIndex);
    }

    public synchronized void interceptTrimRight(Context context, int endIndex) {
        if(context == null){
            return;
        }
        iScanner.interceptTrimRight(context,endIndex);
    }

    public synchronized void setPrefix(Context context, String strText) {
        if(context == null){
            return;
        }
        iScanner.setPrefix(context,strText);
    }

    public synchronized void setSuffix(Context context, String strText) {
        if(context == null){
            return;
        }
        iScanner.setSuffix(context, strText);
    }

    public synchronized void enableTAB(Context context, boolean enable) {
        if(context == null){
            return;
        }
        iScanner.enableTAB(context, enable);
    }

    public synchronized void enableEnter(Context context, boolean enable) {
        if(context == null){
            return;
        }
        iScanner.enableEnter(context, enable);
    }

    public synchronized void setReleaseScan(Context context, boolean enable) {
        if(context == null){
            return;
        }
        iScanner.setReleaseScan(context, enable);
    }

    /**
     * Code and value are forwarded as raw integers with no validation.
     */
    public synchronized void setParam_zebra(Context context, int code,int value){
        if(context == null){
            return;
        }
        iScanner.setParam_zebra(context,code,value);
    }

    public synchronized void setBarcodeEncodingFormat(Context context, int formatIndex){
        if(context == null){
            return;
        }
        iScanner.setBarcodeEncodingFormat(context,formatIndex);
    }

    /**
     * Milliseconds, per the parameter name; no conversion or bounds check happens before
     * forwarding.
     */
    public synchronized void setContinuousScanTimeOut(Context context, int mSecond) {
        if(context == null){
            return;
        }
        iScanner.setContinuousScanTimeOut(context, mSecond);
    }

    public synchronized void setContinuousScanIntervalTime(Context context, int mSecond) {
        if(context == null){
            return;
        }
        iScanner.setContinuousScanIntervalTime(context, mSecond);
    }

    /**
     * Set the scan timeout
     * @param context
     * @param second
     */
    public synchronized void setScanOutTime(Context context, int second) {
        if(context == null){
            return;
        }
        iScanner.setScanOutTime(context, second);
    }

    /**
     * Opening and closing the keyboard helper each need only a non-null context.
     */
    public synchronized void openKeyboardHelper(Context context) {
        if(context == null){
            return;
        }
        iScanner.openKeyboardHelper(context);
    }

    public synchronized void closeKeyboardHelper(Context context) {
        if(context == null){
            return;
        }
        iScanner.closeKeyboardHelper(context);
    }

    public synchronized void setScanFailureBroadcast(Context context, boolean enable) {
        if(context == null){
            return;
        }
        iScanner.setScanFailureBroadcast(context, enable);
    }

    /**
     * The characters string is forwarded as given; only the context is checked.
     */
    public synchronized void filterCharacter(Context context, String chars) {
        if(context == null){
            return;
        }
        iScanner.filterCharacter(context, chars);
    }

    /**
     * Private, so instances come only from getInstance. It picks the delegate with the same
     * a_2.b().e() test used by the factory and symbol classes, evaluating it up to twice.
     */
    private BarcodeUtility() {
        if(a_2.b().e()==2){
            iScanner = d.a();
        }else if (a_2.b().e() == 1) {
            iScanner = BarcodeUtility_mtk.getInstance();
        }
    }

    /**
     * Locks the class object, while the other methods lock the instance, so creation and
     * operations use different monitors. The null check inside the lock keeps a second caller from
     * building another instance.
     */
    public static BarcodeUtility getInstance() {
        synchronized (BarcodeUtility.class) {
            if (single == null) {
                single = new BarcodeUtility();
            }
            return single;
        }
    }

    /**
     * Module kinds paired with the numeric codes 0, 1, 2 and 101. getValue returns that code, and
     * the 101 of AUTOMATIC_ADAPTATION stands apart from the consecutive others.
     */
    public enum ModuleType {
        BARCODE_1D(0),
        BARCODE_2D_H(1),
        BARCODE_2D(2),
        AUTOMATIC_ADAPTATION(101);

        private final int value;

        ModuleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }






}
