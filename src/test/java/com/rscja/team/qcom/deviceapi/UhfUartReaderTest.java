/*
 * Drives UhfUartReader against a simulated UHF module reached through a named serial port. setUp
 * connects a Module to PORT, points the reader at it and requires init to succeed, and tearDown
 * frees the reader and unplugs the port, so each test starts from an open reader and one tag
 * holding EPC, TID and user data "1122". Module records each frame the reader sends before passing
 * it on. Tests check the commands sent by the byte at index 4 and the sub-type bytes after it.
 * Each test compares reader results with what the module's tags and settings should give.
 */
package com.rscja.team.qcom.deviceapi;

import static org.junit.Assert.*;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.sim.SimulatedUhfModule;
import com.rscja.team.qcom.uart.SerialPort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** The serial reader against the simulated module behind the serial-port stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UhfUartReaderTest {
    private static final String PORT = "/dev/ttySim0", PWD = "00000000";
    private static final String EPC = "E20000000000000000000001", TID = "E2801100200000000000ABCD";

    /** the module, keeping the frames it gets */
    static class Module extends SimulatedUhfModule {
        /**
         * Copy-on-write so counting can iterate while frames may still be added from another
         * thread, as during continuous inventory.
         */
        final List<byte[]> got = new CopyOnWriteArrayList<>();

        @Override
        public void receive(byte[] bytes) {
            got.add(bytes);
            super.receive(bytes);
        }

        /**
         * Counts recorded frames whose byte 4 equals cmd and that also pass p; count(0xA1, f ->
         * f[5] == 0x37) counts 0xA1 frames with sub-type 0x37.
         */
        long count(int cmd, Predicate<byte[]> p) {
            return got.stream().filter(f -> (f[4] & 0xff) == cmd && p.test(f)).count();
        }
    }

    private final UhfUartReader reader = UhfUartReader.getInstance();
    private Module module;
    private SimulatedUhfModule.Tag tag;

    @Before
    public void setUp() {
        // Callbacks are cleared before init so none set by an earlier test on the object from
        // getInstance sees this test's events.
        reader.setConnectionStatusCallback(null);
        reader.setInventoryCallback(null);
        module = new Module();
        tag = module.addTag(EPC, TID, "1122");
        // The port name must be connected to the module before setUart and init; otherwise init
        // fails, as it does for /dev/ttyNone below.
        SerialPort.connect(PORT, module);
        reader.setUart(PORT);
        assertTrue(reader.init(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        reader.free();
        SerialPort.connect(PORT, null);
    }

    @Test
    public void openWithSetUartAndInitThenFree() {
        List<ConnectionStatus> seen = new ArrayList<>();
        // The callback is set after init, so the list holds only the statuses from the free and
        // the two failing inits below.
        reader.setConnectionStatusCallback((status, device) -> seen.add(status));
        // init sent exactly one 0xA1 frame of sub-type 0x37, and free adds exactly one of sub-type
        // 0x38.
        assertEquals(1, module.count(0xA1, f -> f[5] == 0x37));
        assertTrue(reader.free());
        assertEquals(1, module.count(0xA1, f -> f[5] == 0x38));
        assertEquals(-1, reader.getPower());
        reader.setUart(null);
        // A null port name and a port with no module connected both make init return false.
        assertFalse(reader.init(RuntimeEnvironment.getApplication()));
        reader.setUart("/dev/ttyNone");
        assertFalse(reader.init(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList(ConnectionStatus.DISCONNECTED, ConnectionStatus.CONNECTING, ConnectionStatus.DISCONNECTED,
                ConnectionStatus.CONNECTING, ConnectionStatus.DISCONNECTED, ConnectionStatus.DISCONNECTED), seen);
    }

    @Test
    public void inventoryOfOneTag() {
        UHFTAGInfo info = reader.inventorySingleTag();
        assertEquals(EPC, info.getEPC());
        assertEquals("-60.0", info.getRssi());
        // With its only tag removed, a single inventory returns null.
        module.removeTag(tag);
        assertNull(reader.inventorySingleTag());
    }

    @Test
    public void continuousInventoryBlinksEachAntennaAtMostEvery300msUntilStopped() throws Exception {
        // A second tag on antenna 2; the tag from setUp is the one counted as antenna 1 below.
        module.addTag("E20000000000000000000002", TID, "").setAntenna(2);
        assertTrue(reader.setANT(Arrays.asList(new AntennaState(AntennaEnum.ANT1, true), new AntennaState(AntennaEnum.ANT2, true))));
        List<UHFTAGInfo> tags = new CopyOnWriteArrayList<>();
        reader.setInventoryCallback(tags::add);
        long start = System.currentTimeMillis();
        assertTrue(reader.startInventoryTag());
        // A second start while inventory is already running returns false.
        assertFalse(reader.startInventoryTag());
        Thread.sleep(1000);
        assertTrue(reader.stopInventory());
        long ran = System.currentTimeMillis() - start;
        int atStop = tags.size();
        for (int ant = 1; ant <= 2; ant++) {
            int bit = ant;
            long blinks = module.count(0x2E, f -> f[6] == bit);
            // ran is measured from before the start; with ran = 1050 ms each antenna may be
            // blinked 1 to 1050 / 300 + 1 = 4 times.
            assertTrue(blinks >= 1 && blinks <= ran / 300 + 1);
            // Each antenna reports more tags than it was blinked, so blinks are not sent once per
            // tag read.
            assertTrue(tags.stream().filter(t -> t.getAnt().equals("" + bit)).count() > blinks);
        }
        assertFalse(reader.isWorking());
        // Waiting 300 ms after stop allows at most one more tag report, one already in flight.
        Thread.sleep(300);
        assertTrue(tags.size() <= atStop + 1);
    }

    @Test
    public void tagMemoryReadWriteEraseLockKill() {
        // Two words go to bank 3 at word 0, then two more at word 2 through the block write
        // filtered on the EPC at bit 32 of bank 1, so four words read back as both strings joined.
        assertTrue(reader.writeData(PWD, 3, 0, 2, "A1B2C3D4"));
        assertTrue(reader.blockWriteData(PWD, 1, 32, 96, EPC, 3, 2, 2, "55667788"));
        assertEquals("A1B2C3D455667788", reader.readData(PWD, 3, 0, 4));
        // Erase zeroes word 0 directly and word 2 through the matching EPC filter, while a filter
        // for another EPC fails, leaving 0000 C3D4 0000 7788.
        assertTrue(reader.eraseData(PWD, 3, 0, 1));
        assertTrue(reader.eraseData(PWD, 1, 32, 96, EPC, 3, 2, 1));
        assertFalse(reader.eraseData(PWD, 1, 32, 96, "E200000000000000000000FF", 3, 0, 1));
        assertEquals("0000C3D400007788", reader.readData(PWD, 3, 0, 4));

        tag.setAccessPassword("12345678");
        String lockUser = reader.generateLockCode(new ArrayList<>(Arrays.asList(4)), 32);
        // Once the tag has this access password, lock works only with it, and afterwards writing
        // with PWD fails.
        assertFalse(reader.lockMem("87654321", lockUser));
        assertTrue(reader.lockMem("12345678", lockUser));
        assertFalse(reader.writeData(PWD, 3, 0, 1, "FFFF"));
        assertTrue(reader.writeData("12345678", 3, 0, 1, "FFFF"));
        // generateLockCode throws for 20 as its second argument, where 32 is accepted.
        assertThrows(IllegalArgumentException.class, () -> reader.generateLockCode(new ArrayList<>(Arrays.asList(4)), 20));

        // Kill with PWD fails; once a kill password is set, kill with it succeeds and the tag no
        // longer answers inventory.
        assertFalse(reader.killTag(PWD));
        tag.setKillPassword("0000ABCD");
        assertTrue(reader.killTag("0000ABCD"));
        assertNull(reader.inventorySingleTag());
    }

    @Test
    public void settingsSetThenGet() {
        assertTrue(reader.setPower(20));
        assertEquals(20, reader.getPower());
        assertTrue(reader.setRFLink(2));
        assertEquals(2, reader.getRFLink());
        assertTrue(reader.setProtocol(1));
        assertEquals(1, reader.getProtocol());
        assertTrue(reader.setFrequencyMode(8));
        assertEquals(8, reader.getFrequencyMode());
        assertTrue(reader.setFreHop(915.25f));
        assertTrue(reader.setCW(1));
        assertEquals(1, reader.getCW());
        assertTrue(reader.setGen2(0, 0, 0, 4, 4, 0, 15, 1, 1, 0, 0, 1, 0, 2));
        // Index 11 of getGen2 gives back the twelfth setGen2 argument, 1.
        assertEquals(1, reader.getGen2()[11]);

        // In EPC+TID+user mode inventory carries the TID and user data "1122"; EPC+TID mode drops
        // the user part.
        assertTrue(reader.setEPCAndTIDUserMode(0, 1));
        UHFTAGInfo info = reader.inventorySingleTag();
        assertEquals(TID, info.getTid());
        assertEquals("1122", info.getUser());
        assertTrue(reader.setEPCAndTIDMode());
        assertNull(reader.inventorySingleTag().getUser());
        assertTrue(reader.setEPCMode());
        // Fast ID brings the TID back while in EPC-only mode.
        assertTrue(reader.setFastID(true));
        assertEquals(TID, reader.inventorySingleTag().getTid());
        assertTrue(reader.setTagFocus(true));
        // A filter for another EPC makes inventory return null; a filter for the tag's EPC finds
        // it again.
        assertTrue(reader.setFilter(1, 32, 96, "E200000000000000000000FF"));
        assertNull(reader.inventorySingleTag());
        assertTrue(reader.setFilter(1, 32, 96, EPC));
        assertEquals(EPC, reader.inventorySingleTag().getEPC());

        assertTrue(reader.setANT(Arrays.asList(new AntennaState(AntennaEnum.ANT2, true), new AntennaState(AntennaEnum.ANT10, true))));
        List<AntennaState> ants = reader.getANT();
        // getANT lists antennas at their number minus one, so ANT2 is at index 1 and ANT10 at 9.
        assertTrue(ants.get(1).isEnable() && ants.get(9).isEnable() && !ants.get(0).isEnable());

        assertTrue(reader.disableBeep());
        assertFalse(reader.isEnableBeep());
        assertTrue(reader.enableBeep());
        assertTrue(reader.isEnableBeep());
        reader.setBuzzerOn(300);
        reader.setBuzzerOff();
        // 300 = 0x012C, so byte 7 of the buzzer-on frame is its low byte 0x2C = 44; the buzzer-off
        // frame has zero in bytes 6 and 7.
        assertEquals(1, module.count(0xA1, f -> f[5] == 0x0D && f[7] == 44));
        assertEquals(1, module.count(0xA1, f -> f[5] == 0x0D && f[6] == 0 && f[7] == 0));
        // 99 and 65536 lie outside the accepted range, which holds 300.
        assertThrows(IllegalArgumentException.class, () -> reader.setBuzzerOn(99));
        assertThrows(IllegalArgumentException.class, () -> reader.setBuzzerOn(65536));
    }

    @Test
    public void versionTemperatureFirmwareUpgradeAndReboot() {
        assertNotNull(reader.getVersion());
        assertTrue(reader.getTemperature() > 0);
        // Starting an upgrade fails until the module has jumped to boot.
        assertFalse(reader.uhfStartUpdate());
        assertTrue(reader.uhfJump2Boot());
        assertTrue(reader.uhfStartUpdate());
        assertTrue(reader.uhfUpdating(new byte[40]));
        assertTrue(reader.uhfUpdating(new byte[100]));
        assertTrue(reader.uhfStopUpdate());
        // The updating calls of 40 and 100 bytes leave exactly two 0x64 frames of length 64 + 8.
        assertEquals(2, module.count(0x64, f -> f.length == 64 + 8));
        assertTrue(reader.rebootAndroidDevice());
    }
}
