/*
 * Drives RFIDWithUHFBLE the way an app would over Robolectric's Bluetooth shadows, with a
 * SimulatedUhfModule behind a SimulatedBlePeripheral answering GATT at ADDRESS. setUp builds the
 * module with one tag and installs a connection interceptor on that remote device. Each GATT
 * connect then gets the peripheral's service, the notification permission and the peripheral's
 * wrapped callback, and the connection is reported up. The reader is then initialised and
 * connected, with every status collected. Tests call the reader's public API and change the
 * simulated tags directly (passwords, RSSI, removal, extra tags), so the order of steps inside a
 * test matters.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.sim.SimulatedBlePeripheral;
import com.rscja.sim.SimulatedUhfModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RFIDWithUHFBLETest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * EPC is 24 hex digits, which is 96 bits and six 16-bit words; the filtered calls below use
     * pointer 32 and length 96 to match it. PWD becomes the tag's access password in the memory
     * test.
     */
    private static final String EPC = "E2000017221101441890AB01", TID = "E2801105200074F3", PWD = "12345678";

    /**
     * A single shared instance is used, so setUp re-inits and reconnects it for every test.
     */
    private final RFIDWithUHFBLE reader = RFIDWithUHFBLE.getInstance();
    /**
     * A copy-on-write list accepts additions from a thread other than the test's while the test
     * reads it.
     */
    private final List<ConnectionStatus> statuses = new CopyOnWriteArrayList<>();
    private SimulatedUhfModule module;
    private SimulatedUhfModule.Tag tag;

    /** The simulated reader answers at ADDRESS; the app connects to it. */
    @Before
    public void setUp() {
        module = new SimulatedUhfModule();
        // The user memory "0102030405060708" is four words. A user read at offset 0 for 2 words
        // gives "01020304", and at offset 1 for 2 words gives "03040506", as the inventory tests
        // expect.
        tag = module.addTag(EPC, TID, "0102030405060708");
        SimulatedBlePeripheral peripheral = new SimulatedBlePeripheral(module);
        // The interceptor runs on each connectGatt to this address. It registers the service and
        // permits notifications first, then swaps in the peripheral's callback, and only then
        // reports the connection, so the peripheral is in place before the app sees it connected.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt g = shadowOf(gatt);
            g.addDiscoverableService(peripheral.getService());
            g.allowCharacteristicNotification(peripheral.getNotifyCharacteristic());
            // attach receives the app's original callback and returns the one the shadow should
            // use from now on.
            g.setGattCallback(peripheral.attach(gatt, g.getGattCallback()));
            g.notifyConnection(ADDRESS);
        });
        assertTrue(reader.init(RuntimeEnvironment.getApplication()));
        reader.connect(ADDRESS, (status, device) -> statuses.add(status));
        // Clears any inventory callback left on the shared reader by an earlier test, so
        // continuous inventory fills the buffer unless a test sets a callback.
        reader.setInventoryCallback(null);
    }

    @Test
    public void connectsWithEitherFormAndReportsStatus() {
        // These statuses come from the two-argument connect in setUp.
        assertEquals(Arrays.asList(ConnectionStatus.CONNECTING, ConnectionStatus.CONNECTED), statuses);
        assertEquals("SIM-UHF V1.0", reader.getVersion());
        List<ConnectionStatus> again = new ArrayList<>();
        reader.setConnectionStatusCallback((status, device) -> again.add(status));
        // Reconnecting to the same address with the one-argument form first reports DISCONNECTED
        // for the old link and then the usual CONNECTING and CONNECTED to the callback set just
        // above.
        reader.connect(ADDRESS);
        assertEquals(Arrays.asList(ConnectionStatus.DISCONNECTED, ConnectionStatus.CONNECTING, ConnectionStatus.CONNECTED), again);
        assertEquals(30, reader.getPower());
        // A malformed address leaves the reader disconnected, and getPower then returns -1 instead
        // of the 30 read while connected.
        reader.connect("not an address");
        assertEquals(ConnectionStatus.DISCONNECTED, again.get(again.size() - 1));
        assertEquals(-1, reader.getPower());
        assertFalse(reader.init(null));
    }

    @Test
    public void inventoriesSingleAndContinuous() throws Exception {
        assertEquals(EPC, reader.inventorySingleTag().getEPC());
        List<UHFTAGInfo> seen = new CopyOnWriteArrayList<>();
        reader.setInventoryCallback(seen::add);
        assertTrue(reader.startInventoryTag());
        assertTrue(reader.isWorking());
        // A second start while inventory is running is refused.
        assertFalse(reader.startInventoryTag());
        // Gives the running inventory time to deliver at least one tag to the callback before it
        // is stopped.
        Thread.sleep(200);
        assertTrue(reader.stopInventory());
        assertFalse(reader.isWorking());
        assertEquals(EPC, seen.get(0).getEPC());
        // The tag's RSSI was never set in this test, and the callback still reports it as "-60.0".
        assertEquals("-60.0", seen.get(0).getRssi());

        // With no callback, continuous inventory stores tags in the reader's buffer. The buffer is
        // then read singly and as an EPC/TID/user list, and after these reads the plain list form
        // returns nothing.
        reader.setInventoryCallback(null);
        assertTrue(reader.setEPCAndTIDUserMode(0, 2));
        assertTrue(reader.startInventoryTag());
        Thread.sleep(300);
        assertTrue(reader.stopInventory());
        assertEquals(EPC, reader.readTagFromBuffer().getEPC());
        UHFTAGInfo info = reader.readTagFromBufferList_EpcTidUser().get(0);
        assertEquals(TID, info.getTid());
        assertEquals("01020304", info.getUser());
        assertTrue(reader.readTagFromBufferList().isEmpty());
    }

    @Test
    public void readsWritesLocksAndKillsTags() {
        tag.setAccessPassword(PWD);
        tag.setKillPassword("0A0B0C0D");
        // Bank 3 at word 0, 2 words: "CAFEBABE" is eight hex digits, which is two words.
        assertTrue(reader.writeData(PWD, 3, 0, 2, "CAFEBABE"));
        assertEquals("CAFEBABE", reader.readData(PWD, 3, 0, 2));
        // A wrong access password makes the read return null.
        assertNull(reader.readData("00000001", 3, 0, 2));
        // The filtered form selects the tag by its 96-bit EPC at bank 1, pointer 32, and writes
        // one word "1234" at user word 2. Reading 3 words then gives "CAFEBABE" plus "1234".
        assertTrue(reader.blockWriteData(PWD, 1, 32, 96, EPC, 3, 2, 1, "1234"));
        assertEquals("CAFEBABE1234", reader.readData(PWD, 1, 32, 96, EPC, 3, 0, 3));
        assertTrue(reader.eraseData(PWD, 3, 0, 1));
        assertTrue(reader.eraseData(PWD, 1, 32, 96, EPC, 3, 2, 1));
        // Erasing word 0 with the plain form and word 2 with the filtered form zeroes those words
        // and leaves "BABE" in word 1.
        assertEquals("0000BABE0000", reader.readData(PWD, 3, 0, 3));

        // After the plain form changes the EPC to "11112222", the filtered form matches that
        // 32-bit EPC and writes the original one back, so inventory sees EPC again.
        assertTrue(reader.writeDataToEpc(PWD, "11112222"));
        assertEquals("11112222", reader.inventorySingleTag().getEPC());
        assertTrue(reader.writeDataToEpc(PWD, 1, 32, 32, "11112222", EPC));
        assertEquals(EPC, reader.inventorySingleTag().getEPC());

        // The list [4] with 32 yields "000C02". With it locked in place, a write with the all-zero
        // password fails. The code generated from [4] with 16, applied through the filtered lock,
        // lets that write through again.
        String lockUser = reader.generateLockCode(new ArrayList<>(Arrays.asList(4)), 32);
        assertEquals("000C02", lockUser);
        assertTrue(reader.lockMem(PWD, lockUser));
        assertFalse(reader.writeData("00000000", 3, 0, 1, "FFFF"));
        assertTrue(reader.lockMem(PWD, 1, 32, 96, EPC, reader.generateLockCode(new ArrayList<>(Arrays.asList(4)), 16)));
        assertTrue(reader.writeData("00000000", 3, 0, 1, "FFFF"));

        // Both GB lock forms succeed with the access password; the last call fails with a wrong
        // one.
        assertTrue(reader.uhfGBTagLock(PWD, 3, 0, 1));
        assertTrue(reader.uhfGBTagLock(PWD, 1, 32, 96, EPC, 3, 0, 1));
        assertFalse(reader.uhfGBTagLock("00000001", 3, 0, 1));
        // The permalock calls pass the mask bytes {0x80, 0}; only the wrong password fails.
        assertTrue(reader.uhfBlockPermalock(PWD, 1, 32, 96, EPC, 1, 3, 0, 1, new byte[]{(byte) 0x80, 0}));
        assertFalse(reader.uhfBlockPermalock("00000001", 1, 32, 96, EPC, 1, 3, 0, 1, new byte[]{(byte) 0x80, 0}));

        // A wrong kill password fails. The filtered kill with the right one removes the tag, so
        // inventory finds nothing. A second tag is then added and killed with the unfiltered form.
        assertFalse(reader.killTag("00000001"));
        assertTrue(reader.killTag("0A0B0C0D", 1, 32, 96, EPC));
        assertNull(reader.inventorySingleTag());
        module.addTag("3000", null, null).setKillPassword("00000009");
        assertTrue(reader.killTag("00000009"));
    }

    @Test
    public void settingsReadBackAsSet() {
        // 20 is accepted and read back, while 40 is refused.
        assertTrue(reader.setPower(20));
        assertEquals(20, reader.getPower());
        assertFalse(reader.setPower(40));
        assertTrue(reader.setFrequencyMode(0x08));
        assertEquals(0x08, reader.getFrequencyMode());
        assertTrue(reader.setFreHop(902.25f));
        assertTrue(reader.setRFLink(3));
        assertEquals(3, reader.getRFLink());
        assertTrue(reader.setProtocol(1));
        assertEquals(1, reader.getProtocol());
        // getGen2 echoes the fourteen values, and index 11 holds the twelfth argument, 2.
        assertTrue(reader.setGen2(1, 0, 0, 1, 4, 0, 15, 1, 1, 0, 0, 2, 0, 3));
        assertEquals(2, reader.getGen2()[11]);
        assertTrue(reader.setCW(1));
        assertEquals(1, reader.getCW());
        assertTrue(reader.setTagFocus(true));
        assertTrue(reader.setQTPara(true));
        assertArrayEquals(new int[]{1}, reader.getQTPara());
        assertTrue(reader.setPwm(2000, 60));
        assertArrayEquals(new int[]{2000, 60}, reader.getPwm());
        assertTrue(reader.setReaderAwaitSleepTime(600));
        assertEquals(600, reader.getReaderAwaitSleepTime());
    }

    @Test
    public void inventoryModesAndFilter() {
        // Each mode change shows up in what inventorySingleTag returns: a TID in EPC+TID mode,
        // user words in EPC+TID+user mode, and no TID in EPC mode until FastID is switched on.
        assertTrue(reader.setEPCAndTIDMode());
        assertEquals(TID, reader.inventorySingleTag().getTid());
        assertTrue(reader.setEPCAndTIDUserMode(1, 2));
        // After setEPCAndTIDUserMode(1, 2) the getter returns the mode byte 2 followed by the
        // offset 1 and the length 2.
        assertArrayEquals(new byte[]{2, 1, 2}, reader.getEPCAndTIDUserMode());
        assertEquals("03040506", reader.inventorySingleTag().getUser());
        assertTrue(reader.setEPCMode());
        assertNull(reader.inventorySingleTag().getTid());
        assertTrue(reader.setFastID(true));
        assertEquals(TID, reader.inventorySingleTag().getTid());
        // The Ex setter takes five values. The getter returns 1 and fills the four one-element
        // arrays with the first four values.
        assertTrue(reader.setEPCAndTIDUserModeEx(6, 2, 4, 0, 1));
        int[] a = new int[1], b = new int[1], c = new int[1], d = new int[1];
        assertEquals(1, reader.getEPCAndTIDUserModeEx(a, b, c, d));
        assertArrayEquals(new int[]{6, 2, 4, 0}, new int[]{a[0], b[0], c[0], d[0]});
        // A 16-bit filter of "FFFF" at EPC pointer 32 matches no tag, so inventory returns null.
        // Filtering on the EPC's first four hex digits, "E200", matches the tag again.
        assertTrue(reader.setFilter(1, 32, 16, "FFFF"));
        assertNull(reader.inventorySingleTag());
        assertTrue(reader.setFilter(1, 32, 16, EPC.substring(0, 4)));
        assertEquals(EPC, reader.inventorySingleTag().getEPC());
    }

    @Test
    public void tagsInTheReadersFlash() {
        module.addTag("30001111", null, null);
        // scanToFlash stores every present tag, two here, in the module's flash.
        module.scanToFlash();
        assertEquals(2, reader.getAllTagTotalFromFlash());
        assertEquals(2, reader.getNewTagTotalFromFlash());
        List<UHFTAGInfo> stored = reader.getTagDataFromFlash();
        assertEquals(Arrays.asList(EPC, "30001111"), Arrays.asList(stored.get(0).getEPC(), stored.get(1).getEPC()));
        // Fetching the stored data resets the new-tag count to 0 but leaves the total at 2; only
        // deleteAllTagToFlash clears the total.
        assertEquals(0, reader.getNewTagTotalFromFlash());
        assertEquals(2, reader.getAllTagTotalFromFlash());
        assertTrue(reader.deleteAllTagToFlash());
        assertEquals(0, reader.getAllTagTotalFromFlash());
    }

    @Test
    public void versionTemperatureAndFirmwareUpgrade() {
        assertEquals(35, reader.getTemperature());
        // Starting an update is refused until a jump to boot, and writing a chunk is refused after
        // stopUpdate. After the STM32 boot jump, start succeeds but stop returns false.
        assertFalse(reader.uhfStartUpdate());
        assertTrue(reader.uhfJump2Boot());
        assertTrue(reader.uhfStartUpdate());
        assertTrue(reader.uhfUpdating(new byte[64]));
        assertTrue(reader.uhfStopUpdate());
        assertFalse(reader.uhfUpdating(new byte[64]));
        assertTrue(reader.uhfJump2BootSTM32());
        assertTrue(reader.uhfStartUpdate());
        assertFalse(reader.uhfStopUpdate());
    }

    @Test
    public void locationValueFollowsRssiAndDecays() throws Exception {
        // A stronger second tag is present so the test shows that location follows only EPC. The
        // target at -75 peaks at 25 and at -45 peaks at 75.
        module.addTag("30001111", null, null).setRssi(-35);
        List<Integer> values = new ArrayList<>();
        tag.setRssi(-75);
        assertTrue(reader.startLocation(RuntimeEnvironment.getApplication(), EPC, 96, 32, values::add));
        // Location values are delivered through the main looper, so it has to be pumped for them
        // to reach the list.
        pumpMainLooper(300);
        assertEquals(25, (int) Collections.max(values));
        tag.setRssi(-45);
        values.clear();
        pumpMainLooper(300);
        assertEquals(75, (int) Collections.max(values));
        // Once the tag is gone the value decays, passing 71 and ending at 0.
        module.removeTag(tag);
        pumpMainLooper(500);
        assertTrue(values.contains(71));
        assertEquals(0, (int) values.get(values.size() - 1));
        // no flicker: from the first full reading on, the value rises only with a new reading,
        // never back from 0 to a decaying value
        for (int i = values.indexOf(75) + 1; i < values.size(); i++) {
            // After the first 75, each value may only stay the same, fall, or come back to exactly
            // 75 on a fresh reading.
            assertTrue(values.get(i) <= values.get(i - 1) || values.get(i) == 75);
        }
        assertTrue(reader.stopLocation());
        assertFalse(reader.isWorking());
        // Once location stops, plain inventory works again and finds only the remaining tag.
        assertEquals("30001111", reader.inventorySingleTag().getEPC());
    }

    /** Runs the main looper's messages as they come in for ms: the sampling thread never lets it idle. */
    private static void pumpMainLooper(long ms) throws InterruptedException {
        // Runs one task whenever one is queued, otherwise sleeps 1 ms, until the wall-clock
        // deadline passes.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) {
                Thread.sleep(1);
            } else {
                looper.runOneTask();
            }
        }
    }
}
