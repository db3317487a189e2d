/*
 * Robolectric tests of the barcode API. They cover the decoders that BarcodeFactory builds for the
 * reported hardware, the outcomes those decoders report through the decode callback, the parameter
 * broadcasts from BarcodeUtility, and the code-to-name table in BarcodeSymbolUtility. Decode
 * results come through a callback, so tests collect them in results and wait with next(). The
 * barcode a decoder reads is set through DeviceAPI, and setUp clears it before every test, so a
 * scan finds nothing unless a test sets one.
 */
package com.rscja.barcode;

import static com.rscja.barcode.BarcodeUtility.*;
import static com.rscja.team.mtk.barcode.BarcodeUtility_mtk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.rscja.barcode.BarcodeUtility.ModuleType;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    private Application app;
    /**
     * Filled by the decoder callback through results::add. It is a BlockingQueue so the test can
     * wait for a result delivered later.
     */
    private final BlockingQueue<BarcodeEntity> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceAPI.getInstance().setBarcode(null, 0);
    }

    private BarcodeEntity next() throws InterruptedException {
        // Returns null after 5 seconds with no result, which makes the calling assertion fail.
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void decoderDeliversTheCodeInFrontOnQcomAndMtk() throws Exception {
        DeviceAPI.getInstance().setBarcode("6901234567892", BarcodeSymbolUtility.INT_EAN13);
        // Both hardware names must yield a working decoder, and each runs the same steps.
        for (String hardware : new String[]{"qcom", "mt6762"}) {
            ShadowBuild.setHardware(hardware);
            BarcodeDecoder decoder = BarcodeFactory.getInstance().getBarcodeDecoder();
            assertTrue(decoder.open(app));
            assertTrue(decoder.isOpen());
            // Registered before startScan, so the scan result reaches the queue.
            decoder.setDecodeCallback(results::add);
            assertTrue(decoder.startScan());
            BarcodeEntity entity = next();
            assertEquals(BarcodeDecoder.DECODE_SUCCESS, entity.getResultCode());
            assertEquals("6901234567892", entity.getBarcodeData());
            assertEquals("EAN13", entity.getBarcodeName());
            decoder.close();
            assertFalse(decoder.isOpen());
            assertFalse(decoder.startScan());
        }
        ShadowBuild.setHardware("rk3399");
        assertNull(BarcodeFactory.getInstance().getBarcodeDecoder());
    }

    @Test
    public void scanWithNothingInFrontTimesOutOrIsCancelled() throws Exception {
        // Runs on the test environment's default hardware and relies on the factory returning a
        // decoder for it.
        BarcodeDecoder decoder = BarcodeFactory.getInstance().getBarcodeDecoder();
        decoder.open(app);
        decoder.setDecodeCallback(results::add);
        // The 500 timeout has to run out inside next()'s 5-second wait for DECODE_TIMEOUT to
        // arrive.
        decoder.setTimeOut(500);
        assertTrue(decoder.startScan());
        assertFalse(decoder.startScan());
        assertEquals(BarcodeDecoder.DECODE_TIMEOUT, next().getResultCode());
        decoder.setTimeOut(10000);
        // With the long timeout, stopScan rather than the timeout ends the scan, which gives
        // DECODE_CANCEL.
        decoder.startScan();
        decoder.stopScan();
        assertEquals(BarcodeDecoder.DECODE_CANCEL, next().getResultCode());
        decoder.close();
    }

    @Test
    public void eachSettingIsBroadcastWithItsKeyAndValue() {
        BarcodeUtility u = BarcodeUtility.getInstance();
        // Calls with a null context or a null module type must send nothing, which the empty
        // broadcast list confirms.
        u.setPrefix(null, "x");
        u.open(null, ModuleType.BARCODE_2D);
        u.open(app, null);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        u.open(app, ModuleType.BARCODE_2D);
        u.close(app, ModuleType.BARCODE_1D);
        u.startScan(app, ModuleType.AUTOMATIC_ADAPTATION);
        u.stopScan(app, ModuleType.BARCODE_2D_H);
        u.setOutputMode(app, 2);
        u.enableContinuousScan(app, true);
        u.enablePlaySuccessSound(app, false);
        u.enablePlayFailureSound(app, true);
        u.enableVibrate(app, true);
        u.setScanResultBroadcast(app, "my.SCAN", "data");
        u.interceptTrimLeft(app, 3);
        u.interceptTrimRight(app, 4);
        u.setPrefix(app, "<");
        u.setSuffix(app, ">");
        u.enableTAB(app, true);
        u.enableEnter(app, false);
        u.setReleaseScan(app, true);
        u.setParam_zebra(app, 8, 1);
        u.setBarcodeEncodingFormat(app, 1);
        u.setContinuousScanTimeOut(app, 5000);
        u.setContinuousScanIntervalTime(app, 200);
        u.setScanOutTime(app, 9);
        u.openKeyboardHelper(app);
        u.closeKeyboardHelper(app);
        u.setScanFailureBroadcast(app, true);
        u.filterCharacter(app, "#");
        // One row for each call above, in call order, alternating extra key and value. The module
        // types map to 2, 0, 101 and 1 for BARCODE_2D, BARCODE_1D, AUTOMATIC_ADAPTATION and
        // BARCODE_2D_H.
        Object[][] expected = {
                {SCANNER_OPEN, true, SCANNER_MODULE_TYPE, 2}, {SCANNER_OPEN, false, SCANNER_MODULE_TYPE, 0},
                {SCANNER_SCAN, true, SCANNER_MODULE_TYPE, 101}, {SCANNER_SCAN, false, SCANNER_MODULE_TYPE, 1},
                {SCANNER_OUTPUTMODE, 2}, {SCANNER_CONTINUOUS, true}, {SCANNER_SOUND, false},
                {SCANNER_FAILURESOUND, true}, {SCANNER_VIBRATE, true},
                {SCANNER_BROADCAST_ACTION, "my.SCAN", SCANNER_BROADCAST_EXTRA, "data"},
                {SCANNER_STARTINDEX, 3}, {SCANNER_ENDINDEX, 4}, {SCANNER_PREFIX, "<"}, {SCANNER_SUFFIX, ">"},
                {SCANNER_TAB, true}, {SCANNER_ENTER, false}, {SCANNER_RELEASESCAN, true},
                {SCANNER_ZEBRA_CODE, 8, SCANNER_ZEBRA_VALUE, 1}, {SCANNER_FORMAT_BARCODE, 1},
                {SCANNER_CONTINUOUSTIMEOUT, 5000}, {SCANNER_CONTINUOUS_INTREVALTIME, 200}, {SCANNER_TIMEOUT, 9},
                {SCANNER_KEYBORADHELPER_OPEN, true}, {SCANNER_KEYBORADHELPER_OPEN, false},
                {SCANNER_FAILUREBROADCAST, true}, {SCANNER_FILTERCHARS, "#"}};
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(expected.length, sent.size());
        for (int i = 0; i < expected.length; i++) {
            Intent intent = sent.get(i);
            assertEquals(ACTION_PARAM_REQUEST, intent.getAction());
            // Also checking the extras count stops a call from sending keys beyond its listed
            // pairs.
            assertEquals(expected[i].length / 2, intent.getExtras().size());
            for (int k = 0; k < expected[i].length; k += 2) {
                assertEquals(expected[i][k + 1], intent.getExtras().get((String) expected[i][k]));
            }
        }
    }

    @Test
    public void everyCodeHasItsName() throws Exception {
        BarcodeSymbolUtility symbols = BarcodeSymbolUtility.getInstance();
        int codes = 0;
        // Each public INT_ field needs an STR_ field with the same suffix whose value
        // getBarcodeName returns for that code. A missing STR_ field throws NoSuchFieldException.
        for (Field f : BarcodeSymbolUtility.class.getFields()) {
            if (f.getName().startsWith("INT_")) {
                Object name = BarcodeSymbolUtility.class.getField("STR_" + f.getName().substring(4)).get(null);
                // The field name is the failure message, so the report names the failing code.
                assertEquals(f.getName(), name, symbols.getBarcodeName(f.getInt(null)));
                codes++;
            }
        }
        // Fixes the table at 53 codes, so adding or removing an INT_ field changes this count.
        assertEquals(53, codes);
        // A code outside the table gives null.
        assertNull(symbols.getBarcodeName(0x08));
    }
}
