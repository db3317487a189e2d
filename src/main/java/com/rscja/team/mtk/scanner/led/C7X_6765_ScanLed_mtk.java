/*
 * Controls the blue scan LED through its sysfs brightness and trigger files. The lazily built
 * singleton holds one Led record. The constructor writes the trigger file before calling off, so
 * the light starts dark with isOn false. on and off write decimal brightness text ("255" or "0")
 * and then store the requested state in the record, whether or not the write succeeded.
 */
package com.rscja.team.mtk.scanner.led;

import android.graphics.Color;
import android.util.Log;

import com.rscja.team.mtk.utility.LogUtility_mtk;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class C7X_6765_ScanLed_mtk extends ScanLed_mtk {
    /**
     * Used by both logging helpers; because it is static, the static writeFile can reach it too.
     */
    private static String TAG = "CW_C7X_6765_ScanLed";
    private static C7X_6765_ScanLed_mtk scanLed;
    private Led scan_led = new Led(Color.BLUE, LED_BRIGHTNESS_PATH_BS, LED_Mode_PATH_BS);

    private C7X_6765_ScanLed_mtk() {
        setLedMode(scan_led);
        // Runs after the trigger write, so the first brightness value is written only once the
        // mode has been set.
        off();
    }

    static void setLedMode(Led led) {
        if (led.getModePath() != null) {
            writeFile(led.getModePath(), "mode");
        }
    }

    /**
     * FileWriter truncates, so the file ends up holding exactly str. On an IOException the method
     * logs and returns false, while success returns true.
     */
    static boolean writeFile(String path, String str) {
        File file = new File(path);
        BufferedWriter writer;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(str);
            Log.d(TAG, "writer: " + str);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "write fail");
            return false;
        }
        return true;
    }

    /**
     * The outer null test avoids locking on every call after the first. The inner test, made under
     * the class lock, ensures that at most one instance is constructed.
     */
    public static C7X_6765_ScanLed_mtk getScanLed() {
        if (scanLed == null) {
            synchronized (C7X_6765_ScanLed_mtk.class) {
                if (scanLed == null) {
                    scanLed = new C7X_6765_ScanLed_mtk();
                }
            }
        }
        return scanLed;
    }

    @Override
    public void off() {
        LogUtility_mtk.myLogInfo(TAG, "off()");
        writeFile(scan_led.getNodePath(), "0");
        scan_led.setIsOn(false);
    }

    @Override
    public void on() {
        LogUtility_mtk.myLogInfo(TAG, "on()");
        // Here "255" is used as full brightness, matching the "0" written by off.
        writeFile(scan_led.getNodePath(), "255");
        scan_led.setIsOn(true);
    }

    /**
     * Holds the paths and the last requested state; the state changes only through setIsOn in on
     * and off.
     */
    private class Led {
        private int color;
        private String nodePath;
        private String modePath;
        private Boolean isOn;

        public Led(int color, String path, String modePath) {
            this.color = color;
            this.nodePath = path;
            this.modePath = modePath;
            isOn = false;
        }

        public int getColor() {
            return color;
        }

        public Boolean getIsOn() {
            return isOn;
        }

        public String getModePath() {
            return modePath;
        }

        public String getNodePath() {
            return nodePath;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setIsOn(Boolean isOn) {
            this.isOn = isOn;
        }

        public void setModePath(String modePath) {
            this.modePath = modePath;
        }

        public void setNodePath(String nodePath) {
            this.nodePath = nodePath;
        }
    }

    private static final String LED_BRIGHTNESS_PATH_BS = "/sys/class/leds/blue_scan/brightness";
    private static final String LED_Mode_PATH_BS = "/sys/class/leds/blue_scan/trigger";
}
