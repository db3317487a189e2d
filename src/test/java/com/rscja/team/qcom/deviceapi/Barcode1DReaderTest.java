/*
 * Tests Barcode1DReader against the simulated barcode that DeviceAPI holds, covering open, scan,
 * stop, close and how the timeout and baud rate reach the device. setUp loads a Code128 barcode
 * and fixes the baud rate at 9600 and the timeout at 500 ms on the shared reader.
 */
package com.rscja.team.qcom.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rscja.barcode.BarcodeSymbolUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Barcode1DReaderTest {

    private final DeviceAPI api = DeviceAPI.getInstance();
    private Barcode1DReader reader;

    @Before
    public void setUp() {
        api.setBarcode("ABC-123", BarcodeSymbolUtility.INT_CODE128);
        reader = Barcode1DReader.getInstance();
        reader.setBaudrate(9600);
        reader.setTimeOut(500);
    }

    @Test
    public void openScanStopAndClose() {
        assertTrue(reader.open(RuntimeEnvironment.getApplication()));
        assertTrue(reader.isOpened());
        assertEquals("ABC-123", reader.scan());
        assertArrayEquals("ABC-123".getBytes(), reader.scanBarcode());
        assertTrue(reader.stopScan());
        // With no barcode set, scan returns an empty string rather than null.
        api.setBarcode(null, 0);
        assertEquals("", reader.scan());
        assertTrue(reader.close());
        assertFalse(reader.isOpened());
        // stopScan fails once the reader is closed.
        assertFalse(reader.stopScan());
    }

    @Test
    public void timeOutIsClampedAndSentInTenthsOfASecond() {
        // 300 ms would be 3 tenths, yet the device gets 5; 2500 gives 25; 20000 would be 200 but
        // is capped at 100.
        reader.setTimeOut(300);
        assertEquals(5, api.getBarcodeTimeOut());
        reader.setTimeOut(2500);
        assertEquals(25, api.getBarcodeTimeOut());
        reader.setTimeOut(20000);
        assertEquals(100, api.getBarcodeTimeOut());
    }

    @Test
    public void baudrateIsUsedAtTheNextOpen() {
        assertTrue(reader.open());
        reader.setBaudrate(115200);
        // Changing the baud rate while open leaves the device at 9600 until the next open applies
        // 115200.
        assertEquals(9600, api.getBarcodeBaudrate());
        assertTrue(reader.open());
        assertEquals(115200, api.getBarcodeBaudrate());
        reader.close();
    }
}
