/*
 * Builds request frames with the UhfProtocolParser and ReaderSettings singletons, feeds them to a
 * simulated UHF module, and parses the module's replies. The tests check that each setting reads
 * back as set and that tag memory, passwords, locks and kill behave as on a tag. A fresh module
 * per test sends its output into a queue, and ask clears the queue, delivers one frame and takes
 * the first reply. Continuous inventory reads the same queue with timeouts, since its frames keep
 * arriving after the start frame. The last test checks how the parsers treat empty, null, failed
 * and foreign replies.
 */
package com.rscja.team.qcom.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.sim.SimulatedUhfModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The codec's frames exchanged with the simulated module. */
@RunWith(RobolectricTestRunner.class)
public class UhfProtocolParserTest {

    private final UhfProtocolParser codec = UhfProtocolParser.getInstance();
    private final ReaderSettings settings = ReaderSettings.getInstance();
    /**
     * Collects every frame the module sends.
     */
    private final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
    private SimulatedUhfModule module;

    @Before
    public void setUp() {
        module = new SimulatedUhfModule();
        module.setOutput(out::add);
    }

    private byte[] ask(byte[] frame) {
        // Clearing first drops frames left by an earlier exchange, so the reply taken belongs to
        // this request.
        out.clear();
        module.receive(frame);
        // Takes the reply without waiting, so ask returns null if no reply is queued by the time
        // receive returns.
        return out.poll();
    }

    @Test
    public void antennaMaskSetThenGetAndSoftReset() {
        assertTrue(codec.parseSetAntData(ask(codec.setAntSendData((char) 1, new byte[]{0x01, 0x05}))));
        byte[] get = codec.getAntSendData();
        // Three extra bytes followed by the first three bytes of the get frame produce no reply,
        // so the module waits for a whole frame and passes over the bytes in front of it.
        module.receive(new byte[]{0x0D, (byte) 0xA5, 0x00, get[0], get[1], get[2]});
        assertNull(out.poll());
        module.receive(Arrays.copyOfRange(get, 3, get.length));
        // Once the rest of the frame arrives, the reply holds the mask set just above.
        assertArrayEquals(new byte[]{0x01, 0x05}, codec.parseGetAntData(out.poll()));
        assertTrue(codec.parseSetSoftResetData(ask(codec.getSetSoftResetSendData())));
    }

    @Test
    public void readerIpSetThenGet() {
        // An IP with three parts, or with a part that is not a number, gives a null frame instead
        // of a request.
        assertNull(codec.setReaderIpSendData(new UhfIpConfig("127.0.0", 8080)));
        assertNull(codec.setReaderIpSendData(new UhfIpConfig("127.0.0.x", 8080)));
        assertTrue(codec.parseSetReaderIpData(ask(codec.setReaderIpSendData(new UhfIpConfig("127.0.0.200", 8080)))));
        UhfIpConfig ip = codec.parseGetReaderIpData(ask(codec.getReaderIpSendData()));
        assertEquals("127.0.0.200", ip.getIp());
        assertEquals(8080, ip.getPort());
    }

    @Test
    public void beepOffThenOnAndItsStatus() {
        assertTrue(codec.parseBeepData(ask(codec.getBeepSendData(false))));
        assertEquals(0, codec.parseGetReaderBeepStatusData(ask(codec.getReaderBeepStatusSendData())));
        byte[] on = ask(codec.getBeepSendData(true));
        assertTrue(codec.parseBeepData(on));
        // The reply to turning the beep on also parses as a beep status of 1.
        assertEquals(1, codec.parseGetReaderBeepStatusData(on));
        assertEquals(1, codec.parseGetReaderBeepStatusData(ask(codec.getReaderBeepStatusSendData())));
    }

    @Test
    public void inventoryOfOneTagGivesEpcTidRssiAndAntenna() throws Exception {
        SimulatedUhfModule.Tag tag = module.addTag("E28011700000020A", "E232DA0DC598A5D814EF10E1", null);
        tag.setRssi(-55);
        tag.setAntenna(3);
        // The tag sits on antenna 3, and nothing is read before the antenna mask and EPC+TID mode
        // below are set.
        assertNull(codec.parseTagInfo(ask(codec.getInventorySingleTagSendData())));
        assertTrue(codec.parseSetAntData(ask(codec.setAntSendData((char) 1, new byte[]{0, 0x05}))));
        assertTrue(settings.parseSetEPCAndTIDModeData(ask(settings.setEPCAndTIDModeSendData())));
        UHFTAGInfo info = codec.parseTagInfo(ask(codec.getInventorySingleTagSendData()));
        assertEquals("E28011700000020A", info.getEPC());
        assertEquals("E232DA0DC598A5D814EF10E1", info.getTid());
        // RSSI -55 is reported as the string -55.0, and the antenna as 3.
        assertEquals("-55.0", info.getRssi());
        assertEquals("3", info.getAnt());

        out.clear();
        module.receive(settings.getStartInventoryTagSendData());
        for (int i = 0; i < 2; i++) {
            byte[] frame = out.poll(2, TimeUnit.SECONDS);
            // Each of the first two frames after start has 0x83 at index 4 and parses to the tag's
            // EPC.
            assertEquals((byte) 0x83, frame[4]);
            assertEquals("E28011700000020A", settings.parseTagInfo(frame).getEPC());
        }
        module.receive(settings.getStopInventorySendData());
        byte[] last;
        // After stop, frames with 0x83 at index 4 may still be queued; they are drained, waiting
        // up to 200 ms for each.
        while ((last = out.poll(200, TimeUnit.MILLISECONDS)) != null && last[4] == (byte) 0x83) {
        }
        // The first frame without 0x83 at index 4 must have 0x8D there, and nothing may follow it.
        assertEquals((byte) 0x8D, last[4]);
        assertNull(out.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void readerSettingsSetThenGet() {
        UhfIpConfig dest = new UhfIpConfig("127.0.0.1", 9090);
        // A host name such as localhost yields a null frame; the dotted numeric IP below is
        // accepted.
        assertNull(settings.setReaderDestIpSendData(new UhfIpConfig("localhost", 9090)));
        assertTrue(settings.parseSetReaderDestIpData(ask(settings.setReaderDestIpSendData(dest))));
        UhfIpConfig got = settings.parseGetReaderDestIpData(ask(settings.getReaderDestIpSendData()));
        assertEquals("127.0.0.1:9090", got.getIp() + ":" + got.getPort());

        assertTrue(settings.parseSetWorkModeReceiveData(ask(settings.setWorkModeSendData(2))));
        assertEquals(2, settings.parseGetWorkModeReceiveData(ask(settings.getWorkModeSendData())));

        assertTrue(settings.parseSetTriggerWorkModeParaReceiveData(ask(settings.setTriggerWorkModeParaSendData(1, 500, 1000, 3000))));
        assertArrayEquals(new int[]{1, 500, 1000, 3000},
                settings.parseGetTriggerWorkModeParaReceiveData(ask(settings.getTriggerWorkModeParaSendData())));

        assertTrue(settings.parseSetAntWorkTimeReceiveData(ask(settings.setAntWorkTimeSendData((byte) 4, 65535))));
        // Antenna 4 reads back 65535, while antenna 1, never set here, reads 1000.
        assertEquals(65535, settings.parseGetAntWorkTimeReceiveData(ask(settings.getAntWorkTimeSendData((byte) 4))));
        assertEquals(1000, settings.parseGetAntWorkTimeReceiveData(ask(settings.getAntWorkTimeSendData((byte) 1))));

        assertTrue(settings.parseSetIOControlReceiveData(ask(settings.setIOControlSendData((byte) 1, (byte) 1, (byte) 1))));
        byte[] io = settings.parseGetIOControlReceiveData(ask(settings.getIOControlSendData()));
        // Only the first six bytes of the IO control reply are compared.
        assertArrayEquals(new byte[]{1, 1, 1, 2, 0, 0}, Arrays.copyOf(io, 6));
    }

    @Test
    public void lockCodeForEachModeAndArea() {
        // Each row holds one area number, a mode value, and the lock code expected for that single
        // area.
        Object[][] table = {
                {0, 16, "0C0000"}, {1, 32, "030080"}, {2, 48, "00C010"}, {3, 64, "00300C"}, {4, 32, "000C02"},
        };
        for (Object[] row : table) {
            ArrayList<Integer> areas = new ArrayList<>(Arrays.asList((Integer) row[0]));
            assertEquals(row[2], settings.generateLockCode(areas, (Integer) row[1]));
        }
        // Two areas in one list give a single combined code.
        assertEquals("00CC22", settings.generateLockCode(new ArrayList<>(Arrays.asList(2, 4)), 32));
        try {
            // 17 is not an accepted mode value and throws IllegalArgumentException.
            settings.generateLockCode(new ArrayList<>(Arrays.asList(2)), 17);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void tagMemoryFollowsWritesPasswordsLocksAndKill() {
        SimulatedUhfModule.Tag tag = module.addTag("300833B2DDD9014000000000", "E2003412", "1111");
        tag.setAccessPassword("12345678");
        tag.setKillPassword("87654321");
        String pwd = "12345678";
        // The filter matches 3008, the first 16 bits of the EPC at bit 32 of the EPC bank, and the
        // write with the access password puts ABCD0102 at user words 0 and 1.
        assertTrue(settings.parseWriteData(ask(settings.getWriteSendData(pwd, 1, 32, 16, "3008", 3, 0, 2, "ABCD0102"))));
        assertEquals("ABCD0102", settings.parseReadData(ask(settings.getReadSendData(pwd, 1, 32, 16, "3008", 3, 0, 2))));
        // A wrong password reads nothing, and so does a filter that matches no tag.
        assertNull(settings.parseReadData(ask(settings.getReadSendData("11111111", 0, 0, 0, "", 3, 0, 2))));
        assertNull(settings.parseReadData(ask(settings.getReadSendData(pwd, 1, 32, 16, "9999", 3, 0, 2))));
        assertTrue(settings.parseBlockWriteData(ask(settings.blockWriteDataSendData(pwd, (char) 0, 0, 0, "", (char) 1, 2, (char) 2, "AAAABBBB"))));
        assertTrue(settings.parseBlockEraseDataData(ask(settings.blockEraseDataSendData(pwd, (char) 0, 0, 0, "", (char) 3, 1, (char) 1))));
        // The EPC starts at word 2 of bank 1, so the block write of AAAABBBB replaces 3008 and
        // 33B2, and the next word, DDD9, is unchanged.
        assertEquals("AAAABBBBDDD9", settings.parseReadData(ask(settings.getReadSendData(pwd, 0, 0, 0, "", 1, 2, 3))));
        // Erasing one word at user word 1 turned ABCD0102 into ABCD0000; the zero password still
        // reads before the lock.
        assertEquals("ABCD0000", settings.parseReadData(ask(settings.getReadSendData("00000000", 0, 0, 0, "", 3, 0, 2))));

        String lockUser = settings.generateLockCode(new ArrayList<>(Arrays.asList(4)), 32);
        // Locking needs the access password: the zero password fails.
        assertFalse(settings.parseLockData(ask(settings.getLockSendData("00000000", 0, 0, 0, "", lockUser))));
        assertTrue(settings.parseLockData(ask(settings.getLockSendData(pwd, 0, 0, 0, "", lockUser))));
        // Once the lock is set, user writes need the access password.
        assertFalse(settings.parseWriteData(ask(settings.getWriteSendData("00000000", 0, 0, 0, "", 3, 0, 1, "0000"))));
        assertTrue(settings.parseWriteData(ask(settings.getWriteSendData(pwd, 0, 0, 0, "", 3, 0, 1, "0000"))));
        assertTrue(settings.parseGBTagLockData(ask(settings.GBTagLockSendData(pwd, (char) 0, 0, 0, "", (char) 3, (char) 1, (char) 2))));

        // Kill succeeds only with the kill password, not the access password, and the killed tag
        // no longer answers inventory.
        assertFalse(settings.parseKillData(ask(settings.getKillSendData("12345678", 0, 0, 0, ""))));
        assertTrue(settings.parseKillData(ask(settings.getKillSendData("87654321", 0, 0, 0, ""))));
        assertNull(settings.parseInventorySingleTagData(ask(settings.getInventorySingleTagSendData())));
    }

    @Test
    public void moduleSettingsSetThenGet() {
        assertTrue(settings.parseSetPowerData(ask(settings.setPowerSendData(21))));
        assertEquals(21, settings.parseGetPowerData(ask(settings.getPowerSendData())));
        assertTrue(settings.parseSetFrequencyModeData(ask(settings.setFrequencyModeSendData(0x08))));
        assertEquals(0x08, settings.parseGetFrequencyModeData(ask(settings.getFrequencyModeSendData())));
        // 902250 is only set here; no getter checks it.
        assertTrue(settings.parseSetJumpFrequencyData(ask(settings.setJumpFrequencySendData(902250))));
        assertTrue(settings.parseSetRFLinkData(ask(settings.setRFLinkSendData(3))));
        assertEquals(3, settings.parseGetRFLinkData(ask(settings.getRFLinkSendData())));
        assertTrue(settings.parseSetProtocolData(ask(settings.setProtocolSendData(1))));
        assertEquals(1, settings.parseGetProtocolData(ask(settings.getProtocolSendData())));
        assertTrue(settings.parseSetCWData(ask(settings.setCWSendData((char) 1))));
        assertEquals(1, settings.parseGetCWData(ask(settings.getCWSendData())));
        char[] g = {1, 0, 0, 1, 5, 2, 9, 1, 2, 0, 3, 1, 0, 4};
        assertTrue(settings.parseSetGen2Data(ask(settings.setGen2SendData(g[0], g[1], g[2], g[3], g[4], g[5], g[6], g[7], g[8], g[9], g[10], g[11], g[12], g[13]))));
        // The 14 Gen2 values read back byte for byte in the order given.
        assertArrayEquals(new byte[]{1, 0, 0, 1, 5, 2, 9, 1, 2, 0, 3, 1, 0, 4}, settings.parseGetGen2Data(ask(settings.getGen2SendData())));
        assertTrue(settings.parseSetEPCAndTIDUserModeData(ask(settings.setEPCAndTIDUserModeSendData(2, 4))));
        // The mode reply ends with the 2 and 4 passed to setEPCAndTIDUserModeSendData.
        assertArrayEquals(new byte[]{2, 2, 4}, settings.parseGetEPCTIDModeData(ask(settings.getEPCTIDModeSendData('\0', '\0'))));
        assertTrue(settings.parseFastIdData(ask(settings.setFastIdSendData(1))));
        assertTrue(settings.parseSetTagfocusData(ask(settings.setTagfocusSendData((char) 1))));
        assertTrue(settings.parseSetFilterData(ask(settings.setFilterSendData((char) 1, 32, 8, "30"))));
        assertTrue(settings.parseVersionData(ask(settings.getVersionSendData())).length() > 0);
        // The simulator reports 35 for the temperature.
        assertEquals(35, settings.parseTemperatureData(ask(settings.getTemperatureSendData())));
        assertTrue(settings.parseRebootData(ask(settings.getRebootSendData())));

        // Start update fails until the jump to boot; after it, start, a 64-byte block and stop
        // each succeed.
        assertFalse(settings.parseUHFStartUpdateData(ask(settings.uhfStartUpdateSendData())));
        assertTrue(settings.parseUHFJump2BootData(ask(settings.uhfJump2BootSendData((char) 1))));
        assertTrue(settings.parseUHFStartUpdateData(ask(settings.uhfStartUpdateSendData())));
        assertTrue(settings.parseUHFUpdatingData(ask(settings.uhfUpdatingSendData(new byte[64]))));
        assertTrue(settings.parseUHFStopUpdateData(ask(settings.UHFStopUpdateSendData())));
    }

    @Test
    public void emptyFailedOrForeignRepliesAreRejected() {
        try {
            // An empty reply throws IllegalArgumentException here, as does a null reply to the
            // work mode parser below, while other parsers return null, false or true on null; each
            // parser keeps its own rule.
            codec.parseSetAntData(new byte[0]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            settings.parseGetWorkModeReceiveData(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertNull(codec.parseTagInfo(null));
        assertFalse(codec.parseBeepData(null));
        assertTrue(codec.parseStartInventoryTagData(null));
        // Power 40 is out of range for the module, so the raw set fails.
        assertFalse(settings.parseSetPowerData(ask(settings.setPowerSendData(40))));
        byte[] power = ask(settings.getPowerSendData());
        // A power reply given to the antenna parser yields null, so a reply to another command is
        // rejected.
        assertNull(codec.parseGetAntData(power));
        // Flipping the low bit of the third byte from the end makes the reply fail parsing, shown
        // by the -1 result.
        power[power.length - 3] ^= 1;
        assertEquals(-1, settings.parseGetPowerData(power));
    }
}
