/*
 * Chooses the scan LED driver for the device model reported by DeviceConfiguration_mtk. One
 * eagerly built manager instance serves all callers.
 */
package com.rscja.team.mtk.scanner.led;

import com.rscja.team.mtk.DeviceConfiguration_mtk;
import com.rscja.team.mtk.utility.LogUtility_mtk;

public class ScanLedManage_mtk {

    protected String TAG = "ScanLedManage";

    private static ScanLedManage_mtk scanLedManage = new ScanLedManage_mtk();

    private ScanLedManage_mtk(){}

    public static ScanLedManage_mtk getInstance() {
        return scanLedManage;
    }

    /**
     * Reads the model on every call, but each branch returns that class's own singleton, so
     * repeated calls on one device yield the same object. Any unlisted model returns null, so
     * callers must check the result before calling on or off.
     */
    public ScanLed_mtk getScanLed(){
        String model = DeviceConfiguration_mtk.getModel();
        LogUtility_mtk.myLogInfo(TAG, "getScanLed modeString==>" + model);

        if (model.equals("C6000_6762")) {
            return C6000_6762_ScanLed_mtk.getScanLed();
        } else if (model.equals("C90")) {
            return C90_6762_ScanLed_mtk.getScanLed();
        } else if (model.equals(DeviceConfiguration_mtk.C70_6765) ||
                model.equals(DeviceConfiguration_mtk.C71_6765) ||
                model.equals(DeviceConfiguration_mtk.C72_6765) ||
                model.equals(DeviceConfiguration_mtk.C75_6765) ||
                model.equals(DeviceConfiguration_mtk.C76_6765)) {
            return C7X_6765_ScanLed_mtk.getScanLed();
        } else {
            return null;
        }
    }
}
