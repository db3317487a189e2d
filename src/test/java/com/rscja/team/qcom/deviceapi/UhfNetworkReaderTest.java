package com.rscja.team.qcom.deviceapi;

import static org.junit.Assert.*;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.sim.SimulatedReaderServer;
import com.rscja.sim.SimulatedUhfModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The URx network reader against the simulated module served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UhfNetworkReaderTest {

    /**
     * Shared with UhfNetworkAxReaderTest through a static import, so both simulators hold the same
     * EPC.
     */
    static final String EPC = "E20000112233445566778899", TID = "E2801100200012345678ABCD";
    private SimulatedReaderServer server;
    private UhfNetworkReader reader;
    private final List<ConnectionStatus> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SimulatedUhfModule module = new SimulatedUhfModule();
        module.addTag(EPC, TID, "11112222");
        server = new SimulatedReaderServer(module);
        reader = new UhfNetworkReader();
        reader.setConnectionStatusCallback((status, device) -> statuses.add(status));
        assertTrue(reader.init("127.0.0.1", server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        reader.free();
        server.close();
    }

    /**
     * Binds port 0 so the system picks a free port, and closes the socket on return so nothing
     * listens there and connecting to it fails; the Ax reader test uses this too.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void connectReportsStatusAndFreeDisconnects() throws Exception {
        // init reports CONNECTING and then CONNECTED before it returns.
        assertEquals(Arrays.asList(ConnectionStatus.CONNECTING, ConnectionStatus.CONNECTED), statuses);
        assertEquals(ConnectionStatus.CONNECTED, reader.getConnectStatus());
        assertTrue(reader.free());
        assertNull(reader.getVersion());
        statuses.clear();
        assertFalse(reader.init("127.0.0.1", freePort()));
        // A failed connect reports CONNECTING, then DISCONNECTED, and init returns false.
        assertEquals(Arrays.asList(ConnectionStatus.CONNECTING, ConnectionStatus.DISCONNECTED), statuses);
        // A null or empty IP is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> reader.init(null, 8888));
        assertThrows(IllegalArgumentException.class, () -> reader.init("", 8888));
    }

    @Test
    public void singleAndContinuousInventory() throws Exception {
        // The simulated tag answers on antenna 1, which settingsSetThenGet relies on when it
        // disables ANT1.
        assertEquals("1", reader.inventorySingleTag().getAnt());
        assertTrue(reader.startInventoryTag());
        // isWorking turns true with start and false after stop.
        assertTrue(reader.isWorking());
        UHFTAGInfo buffered = null;
        // Polls up to 100 times at 20 ms intervals, about two seconds, for a tag from the
        // continuous run.
        for (int i = 0; i < 100 && buffered == null; i++, Thread.sleep(20)) buffered = reader.readTagFromBuffer();
        assertEquals(EPC, buffered.getEPC());
        assertTrue(reader.stopInventory());
        assertFalse(reader.isWorking());
        assertEquals(EPC, reader.inventorySingleTag().getEPC());
    }

    @Test
    public void tagMemory() {
        String pwd = "00000000";
        // Bank 2 is the TID bank: six words are 24 hex digits, the whole TID constant.
        assertEquals(TID, reader.readData(pwd, 2, 0, 6));
        assertTrue(reader.writeData(pwd, 3, 0, 2, "ABCD1234"));
        assertEquals("ABCD1234", reader.readData(pwd, 3, 0, 2));
        // filtered by the EPC's first 32 bits
        assertTrue(reader.writeData(pwd, 1, 32, 32, "E2000011", 3, 2, 1, "5555"));
        // E2000099 does not match the tag's EPC, so the filtered read returns null.
        assertNull(reader.readData(pwd, 1, 32, 32, "E2000099", 3, 2, 1));
        assertEquals("5555", reader.readData(pwd, 1, 32, 32, "E2000011", 3, 2, 1));
        // The block write through the same filter puts 01020304 at user words 0 and 1.
        assertTrue(reader.blockWriteData(pwd, 1, 32, 32, "E2000011", 3, 0, 2, "01020304"));
        assertEquals("01020304", reader.readData(pwd, 3, 0, 2));
        assertTrue(reader.eraseData(pwd, 3, 0, 2));
        assertEquals("00000000", reader.readData(pwd, 3, 0, 2));
        // access password, then the USER bank locked: writing needs the password
        assertTrue(reader.writeData(pwd, 0, 2, 2, "12345678"));
        String lock = reader.generateLockCode(new ArrayList<>(Arrays.asList(4)), 32);
        // Area 4 with mode 32 encodes to 000C02, matching the table in UhfProtocolParserTest.
        assertEquals("000C02", lock);
        assertTrue(reader.lockMem("12345678", lock));
        // With USER locked, the zero password no longer writes.
        assertFalse(reader.writeData(pwd, 3, 0, 1, "FFFF"));
        assertTrue(reader.uhfGBTagLock("12345678", 3, 0, 1));
        // Mode 5 is not an accepted value and throws.
        assertThrows(IllegalArgumentException.class, () -> reader.generateLockCode(new ArrayList<>(Arrays.asList(4)), 5));
        // Words 0 and 1 of the reserved bank get the kill password, written with the access
        // password now that one is set.
        assertTrue(reader.writeData("12345678", 0, 0, 2, "0000BEEF"));
        assertTrue(reader.killTag("0000BEEF"));
        assertNull(reader.inventorySingleTag());
    }

    @Test
    public void settingsSetThenGet() {
        // The power, frequency mode, link, protocol, CW and work time set here are compared with
        // their getters below.
        assertTrue(reader.setPower(20) && reader.setFrequencyMode(8) && reader.setFreHop(920.125f) && reader.setRFLink(2)
                && reader.setProtocol(1) && reader.setCW(1) && reader.setAntennaWorkTime(AntennaEnum.ANT1, 500));
        assertArrayEquals(new int[]{20, 8, 2, 1, 1, 500}, new int[]{reader.getPower(), reader.getFrequencyMode(),
                reader.getRFLink(), reader.getProtocol(), reader.getCW(), reader.getAntennaWorkTime(AntennaEnum.ANT1)});
        assertTrue(reader.setGen2(0, 0, 0, 1, 5, 0, 15, 1, 1, 0, 0, 1, 0, 2));
        assertArrayEquals(new char[]{0, 0, 0, 1, 5, 0, 15, 1, 1, 0, 0, 1, 0, 2}, reader.getGen2());
        // Only the listed antennas are enabled: index 0 (ANT1) is off, and indexes 1 and 8 are on.
        assertTrue(reader.setANT(Arrays.asList(new AntennaState(AntennaEnum.ANT2, true), new AntennaState(AntennaEnum.ANT9, true))));
        List<AntennaState> ants = reader.getANT();
        assertTrue(!ants.get(0).isEnable() && ants.get(1).isEnable() && ants.get(8).isEnable());
        // The tag answers on antenna 1, so with ANT1 off inventory finds nothing; the next setANT
        // turns ANT1 back on.
        assertNull(reader.inventorySingleTag());
        assertTrue(reader.setANT(Arrays.asList(new AntennaState(AntennaEnum.ANT1, true))));
        // 65536 is over the limit; 65535 is the largest value accepted in the Ax reader test.
        assertThrows(IllegalArgumentException.class, () -> reader.setAntennaWorkTime(AntennaEnum.ANT1, 65536));
        assertTrue(reader.setFilter(1, 32, 16, "FFFF"));
        assertNull(reader.inventorySingleTag());
        // With the E200 filter matching and FastID on, inventory returns the TID.
        assertTrue(reader.setFilter(1, 32, 16, "E200") && reader.setFastID(true));
        assertEquals(TID, reader.inventorySingleTag().getTid());
        assertTrue(reader.setFastID(false) && reader.setTagFocus(true));
        // After setEPCAndTIDMode, the first element of getEPCAndTIDUserMode is 1.
        assertTrue(reader.setEPCAndTIDMode() && reader.getEPCAndTIDUserMode()[0] == 1 && reader.setEPCAndTIDUserMode(0, 2));
        // User mode from word 0 for 2 words adds 11112222 to the tag info.
        assertEquals("11112222", reader.inventorySingleTag().getUser());
        assertTrue(reader.setEPCMode());
        assertNull(reader.inventorySingleTag().getTid());
        assertTrue(reader.disableBeep() && !reader.isEnableBeep() && reader.enableBeep() && reader.isEnableBeep());
    }

    @Test
    public void readerSettingsVersionAndFirmwareUpgrade() {
        assertTrue(reader.setWorkMode(1) && reader.setTriggerWorkModePara(1, 100, 200, 300));
        assertEquals(1, reader.getWorkMode());
        assertArrayEquals(new int[]{1, 100, 200, 300}, reader.getTriggerWorkModePara());
        assertTrue(reader.setRelayStatus((byte) 1) && reader.setUhfReaderIP(new UhfIpConfig("127.0.0.1", 9000)));
        // After setting relay status 1, the first six bytes of the input status match what the
        // parser test reads from the IO control reply.
        assertArrayEquals(new byte[]{1, 1, 1, 2, 0, 0}, Arrays.copyOf(reader.getInputStatus(), 6));
        assertEquals(9000, reader.getUhfReaderIP().getPort());
        assertTrue(reader.setDestIP(new UhfIpConfig("127.0.0.1", 9001)) && reader.softwareReset());
        // The destination IP survives softwareReset and reads back with port 9001.
        assertEquals(9001, reader.getDestIP().getPort());
        assertTrue(reader.getVersion().length() > 0);
        assertEquals(35, reader.getTemperature());
        // uhfStartUpdate fails until uhfJump2Boot has run; after that, the steps succeed in the
        // order shown.
        assertTrue(!reader.uhfStartUpdate() && reader.uhfJump2Boot() && reader.uhfStartUpdate() && reader.uhfUpdating(new byte[100]) && reader.uhfStopUpdate());
    }
}
