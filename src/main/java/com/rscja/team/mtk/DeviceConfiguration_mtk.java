/*
 * Holds model-name constants for five 6765 devices and returns the running device's model directly
 * from Build.MODEL on each call.
 */
package com.rscja.team.mtk;

import android.os.Build;

/**
 * mtk 设备配置: 型号取自 android.os.Build
 */
public class DeviceConfiguration_mtk {
    public static final String C70_6765 = "C70_6765";
    public static final String C71_6765 = "C71_6765";
    public static final String C72_6765 = "C72_6765";
    public static final String C75_6765 = "C75_6765";
    public static final String C76_6765 = "C76_6765";

    public static String getModel() {
        return Build.MODEL;
    }
}
