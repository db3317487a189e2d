/*
 * Robolectric tests of the FingerprintWithMorpho jobs (verify, identify, readData, readRawData and
 * sendData) against module state set through DeviceAPI. setUp stores one template, id 7 with data
 * A1B2C3, puts a matching finger whose picture is IMAGE on the sensor, and initializes the
 * singleton with a timeout of 5. Each job reports to a Result, which checks and records every
 * message and captures the final callback. await blocks the test until that callback has run.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rscja.team.qcom.deviceapi.DeviceAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintWithMorphoTest {

    private static final byte[] IMAGE = {9, 8, 7, 6, 5, 4, 3, 2, 1};

    private final DeviceAPI api = DeviceAPI.getInstance();
    private FingerprintWithMorpho fp;

    /** Records what one job hands to its callback. */
    static class Result implements FingerprintWithMorpho.VerifyCallback, FingerprintWithMorpho.IdentifyCallback,
            FingerprintWithMorpho.ReadDataCallback, FingerprintWithMorpho.SendDataCallback {
        final List<Integer> messages = new ArrayList<>();
        boolean done, ok;
        int id, status;
        String name;
        byte[] data;

        public void messageInfo(String msg, int status) {
            // Each message text must equal getStatusMsg for its code. Only the codes are kept for
            // later checks.
            assertEquals(FingerprintWithMorpho.getStatusMsg(status), msg);
            messages.add(status);
        }

        public void onComplete(boolean result, int status) {
            done = true;
            ok = result;
            this.status = status;
        }

        public void onComplete(boolean result, int id, String name, int status) {
            // The longer overloads pass through the two-argument one, so done, ok and status are
            // set for every kind of job.
            onComplete(result, status);
            this.id = id;
            this.name = name;
        }

        public void onComplete(boolean result, byte[] data, int status) {
            onComplete(result, status);
            this.data = data;
        }

        Result await() throws InterruptedException {
            // Up to 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so
            // callbacks posted there can run.
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no result", done);
            return this;
        }
    }

    @Before
    public void setUp() {
        api.clearMorphoTemplates();
        api.addMorphoTemplate(7, "Alice", "A1B2C3");
        api.setMorphoFinger("A1B2C3", IMAGE);
        fp = FingerprintWithMorpho.getInstance();
        assertTrue(fp.init());
        fp.setTimeOut(5);
    }

    private Result verify(int index, String key, String template1, String template2) throws Exception {
        Result r = new Result();
        fp.verify(index, key, template1, template2, r);
        return r.await();
    }

    @Test
    public void verifyMatchMismatchAndBadIndexOrKey() throws Exception {
        // The comparison is expected to ignore hex letter case: A1B2C3 matches a1b2c3 with status
        // 0.
        Result match = verify(1, "key", "A1B2C3", "a1b2c3");
        assertTrue(match.ok);
        assertEquals(0, match.status);
        Result mismatch = verify(1, "key", "A1B2C3", "FFFF");
        assertFalse(mismatch.ok);
        assertTrue(mismatch.messages.contains(3));
        // A negative index and an empty key both yield just the single message 203.
        Result badIndex = verify(-1, "key", "A1B2C3", "A1B2C3");
        assertFalse(badIndex.ok);
        assertEquals(List.of(203), badIndex.messages);
        assertEquals(List.of(203), verify(1, "", "A1B2C3", "A1B2C3").messages);
    }

    @Test
    public void identifyGivesIdAndNameOrNothing() throws Exception {
        Result r = new Result();
        fp.identify(r);
        r.await();
        assertTrue(r.ok);
        assertEquals(7, r.id);
        assertEquals("Alice", r.name);

        // With an unregistered finger on the sensor, identify is expected to fail with id -1 and
        // message -3.
        api.setMorphoFinger("0F0F", IMAGE);
        Result none = new Result();
        fp.identify(none);
        none.await();
        assertFalse(none.ok);
        assertEquals(-1, none.id);
        assertTrue(none.messages.contains(-3));
    }

    @Test
    public void readDataAndRawData() throws Exception {
        Result r = new Result();
        fp.readData(true, r);
        r.await();
        assertTrue(r.ok);
        assertEquals(0, r.status);
        // readData returns the template A1B2C3 as its three bytes, and readRawData returns the
        // IMAGE picture.
        assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, r.data);

        Result raw = new Result();
        fp.readRawData(false, raw);
        raw.await();
        assertTrue(raw.ok);
        assertArrayEquals(IMAGE, raw.data);
    }

    @Test
    public void sendDataReachesModule() throws Exception {
        Result r = new Result();
        fp.sendData(new byte[]{1, 2, 3}, r);
        r.await();
        assertTrue(r.ok);
        assertArrayEquals(new byte[]{1, 2, 3}, api.getMorphoReceivedData());
    }

    @Test
    public void timeoutStopsCaptureWaitingForFinger() throws Exception {
        // With no finger present, capture can end only by timeout.
        api.setMorphoFinger(null, null);
        // A timeout of 1 must keep the job running at least 1000 ms, yet the job must still finish
        // within await's roughly 5 seconds.
        fp.setTimeOut(1);
        Result r = new Result();
        long start = System.currentTimeMillis();
        fp.readData(true, r);
        r.await();
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertFalse(r.ok);
        // Messages 1 and -2 must both appear, in either order.
        assertTrue(r.messages.contains(1));
        assertTrue(r.messages.contains(-2));
    }
}
