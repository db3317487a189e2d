/*
 * Runs FingerprintWithTLK1NC's image capture against the image that setUp hands to DeviceAPI,
 * covering a raw capture, a compressed capture, a cancelled wait and a timeout with no finger.
 * Each test starts an asynchronous capture with a Result callback and then blocks in Result.await,
 * which polls the callback's done flag while draining the main looper so that callbacks posted
 * there get delivered. Expected messages come from the class's own getStatusMsg, so the tests
 * check which status codes were reported, not their wording. The no-finger tests clear the image
 * with setTlkFinger(null) before starting.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import java.util.zip.Inflater;

@RunWith(RobolectricTestRunner.class)
public class FingerprintWithTLK1NCTest {

    /**
     * Shared by all tests and refilled in setUp with i / 100, so each run of 100 bytes holds one
     * value; for example index 250 gets 2. These long runs make the deflated image shorter than
     * the raw one, which the compressed test asserts.
     */
    private static final byte[] IMAGE = new byte[30001];

    /**
     * One shared instance from getInstance serves every test, so a capture must finish or be
     * stopped before the next test starts.
     */
    private final FingerprintWithTLK1NC fp = FingerprintWithTLK1NC.getInstance();

    /**
     * Records every callback argument, keeping messages and progress as ordered lists so tests can
     * check the first progress value and whether a message appeared at all.
     */
    static class Result implements FingerprintWithTLK1NC.CaptureCallback {
        final List<String> messages = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        boolean done, ok;
        byte[] image;
        int status;

        public void onComplete(boolean result, byte[] image, int status) {
            done = true;
            ok = result;
            this.image = image;
            this.status = status;
        }

        public void messageInfo(String msg) {
            messages.add(msg);
        }

        public void progress(int p) {
            progress.add(p);
        }

        /**
         * Waits for up to 500 rounds of 10 ms, about 5 seconds, and idles the main looper each
         * round. This bound must exceed any capture timeout a test expects to expire, such as the
         * 1000 ms one below. The assertion fails with "no result" if onComplete never ran.
         */
        Result await() throws InterruptedException {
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
        for (int i = 0; i < IMAGE.length; i++) {
            IMAGE[i] = (byte) (i / 100);
        }
        // Gives the simulated device a finger image before every test; a test that needs no finger
        // overrides this afterwards.
        DeviceAPI.getInstance().setTlkFinger(IMAGE);
    }

    @Test
    public void rawImageInTwoPartsWithProgress() throws Exception {
        Result r = new Result();
        // With the second argument false, the callback must return the exact raw bytes with status
        // 0, and progress must start at 0 and reach 100.
        fp.startCaptureImage(5000, false, r);
        r.await();
        assertTrue(r.ok);
        assertEquals(0, r.status);
        assertArrayEquals(IMAGE, r.image);
        assertEquals(0, (int) r.progress.get(0));
        assertTrue(r.progress.contains(100));
        assertTrue(r.messages.contains(FingerprintWithTLK1NC.getStatusMsg(204)));
    }

    @Test
    public void compressedImageInflatesToTheRawOne() throws Exception {
        Result r = new Result();
        fp.startCaptureImage(5000, true, r);
        r.await();
        assertTrue(r.ok);
        assertTrue(r.image.length < IMAGE.length);
        // The default Inflater expects a zlib stream. Inflating into a buffer exactly IMAGE.length
        // long, getting that count back and finished() being true shows that the stream holds
        // exactly the raw image and nothing more.
        Inflater inflater = new Inflater();
        inflater.setInput(r.image);
        byte[] raw = new byte[IMAGE.length];
        assertEquals(IMAGE.length, inflater.inflate(raw));
        assertTrue(inflater.finished());
        assertArrayEquals(IMAGE, raw);
        assertTrue(r.progress.contains(100));
    }

    @Test
    public void cancelStopsWaitingForFinger() throws Exception {
        DeviceAPI.getInstance().setTlkFinger(null);
        Result r = new Result();
        // A timeout of Integer.MAX_VALUE leaves stopCaptureImage, called right after the start, as
        // the only way the wait can end; the callback then reports failure, a null image and
        // status -1.
        fp.startCaptureImage(Integer.MAX_VALUE, false, r);
        fp.stopCaptureImage();
        r.await();
        assertFalse(r.ok);
        assertNull(r.image);
        assertEquals(-1, r.status);
        assertTrue(r.messages.contains(FingerprintWithTLK1NC.getStatusMsg(201)));
    }

    @Test
    public void timeoutWithNoFinger() throws Exception {
        DeviceAPI.getInstance().setTlkFinger(null);
        Result r = new Result();
        // The 1000 ms timeout expires well inside await's 5 second bound; since no image was ever
        // read, progress holds only its starting 0.
        fp.startCaptureImage(1000, true, r);
        r.await();
        assertFalse(r.ok);
        assertEquals(-2, r.status);
        assertTrue(r.messages.contains(FingerprintWithTLK1NC.getStatusMsg(101)));
        assertTrue(r.messages.contains(FingerprintWithTLK1NC.getStatusMsg(205)));
        assertEquals(List.of(0), r.progress);
    }
}
