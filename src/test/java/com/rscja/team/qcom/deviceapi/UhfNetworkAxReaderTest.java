package com.rscja.team.qcom.deviceapi;

import static com.rscja.team.qcom.deviceapi.UhfNetworkReaderTest.EPC;
import static org.junit.Assert.*;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.entity.WifiConfigInfo;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUpgradeProgress;
import com.rscja.sim.SimulatedReaderServer;
import com.rscja.sim.SimulatedUhfModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The Ax network reader and its board against the simulated reader served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UhfNetworkAxReaderTest {

    private SimulatedReaderServer server;
    private UhfNetworkAxReader reader;
    /**
     * A blocking queue lets the tests wait up to a timeout for each status the callback reports.
     */
    private final LinkedBlockingQueue<ConnectionStatus> statuses = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        SimulatedUhfModule module = new SimulatedUhfModule();
        module.addTag(EPC, "E280110020001234", "11112222");
        server = new SimulatedReaderServer(module);
        reader = new UhfNetworkAxReader();
        // The callback is set before init, so the CONNECTED status of the first connection is
        // captured.
        reader.setConnectionStatusCallback((status, device) -> statuses.add(status));
        reader.setIPAndPort("127.0.0.1", server.getPort());
        assertTrue(reader.init(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        reader.free();
        server.close();
    }

    @Test
    public void connectReportsStatusAndFreeDisconnects() throws Exception {
        // setUp's init reported CONNECTED; free then reports DISCONNECTED, and getVersion returns
        // null on the closed link.
        assertEquals(ConnectionStatus.CONNECTED, statuses.poll(1, TimeUnit.SECONDS));
        assertTrue(reader.free());
        assertEquals(ConnectionStatus.DISCONNECTED, statuses.poll(1, TimeUnit.SECONDS));
        assertNull(reader.getVersion());
        // freePort gives a port with no listener, so init fails and reports DISCONNECTED.
        reader.setIPAndPort("127.0.0.1", UhfNetworkReaderTest.freePort());
        assertFalse(reader.init(RuntimeEnvironment.getApplication()));
        assertEquals(ConnectionStatus.DISCONNECTED, statuses.poll(1, TimeUnit.SECONDS));
        // a Wi-Fi query that cannot be sent leaves the replies of later commands readable
        assertEquals("", reader.getWifiInfo());
        // Pointing back at the server and calling init again reconnects the same reader object,
        // and commands work again.
        reader.setIPAndPort("127.0.0.1", server.getPort());
        assertTrue(reader.init(RuntimeEnvironment.getApplication()));
        assertNotNull(reader.getVersion());
    }

    @Test
    public void singleAndContinuousInventory() throws Exception {
        assertEquals(EPC, reader.inventorySingleTag().getEPC());
        LinkedBlockingQueue<UHFTAGInfo> tags = new LinkedBlockingQueue<>();
        reader.setInventoryCallback(tags::add);
        assertTrue(reader.startInventoryTag());
        // A second start while inventory is running returns false.
        assertFalse(reader.startInventoryTag());
        assertEquals(EPC, tags.poll(2, TimeUnit.SECONDS).getEPC());
        UHFTAGInfo buffered = null;
        // Polls the buffer up to 100 times with 10 ms pauses, about one second, because continuous
        // results arrive asynchronously; tags handed to the callback also reach this buffer.
        for (int i = 0; i < 100 && buffered == null; i++, Thread.sleep(10)) buffered = reader.readTagFromBuffer();
        assertEquals(EPC, buffered.getEPC());
        assertTrue(reader.stopInventory());
        // The first sleep lets reports already in flight arrive before the queue is cleared; the
        // second sleep checks that none follow after stopping.
        Thread.sleep(300);
        tags.clear();
        Thread.sleep(200);
        assertTrue(tags.isEmpty());
        // Single inventory still works after a continuous run is stopped.
        assertEquals(EPC, reader.inventorySingleTag().getEPC());
    }

    @Test
    public void tagMemory() {
        String pwd = "00000000";
        // Banks follow EPC Gen2 numbering: 3 is USER, so this writes two words starting at word 0
        // of user memory.
        assertTrue(reader.writeData(pwd, 3, 0, 2, "ABCD1234"));
        assertEquals("ABCD1234", reader.readData(pwd, 3, 0, 2));
        // The filter matches E200 in the EPC bank at bit 32, 16 bits long, so the write reaches
        // the tag; the FFFF filter that follows matches nothing, and that write fails.
        assertTrue(reader.blockWriteData(pwd, 1, 32, 16, "E200", 3, 2, 1, "5555"));
        assertFalse(reader.writeData(pwd, 1, 32, 16, "FFFF", 3, 2, 1, "6666"));
        assertEquals("5555", reader.readData(pwd, 1, 32, 16, "E200", 3, 2, 1));
        // Erasing sets the two user words to zero.
        assertTrue(reader.eraseData(pwd, 3, 0, 2));
        assertEquals("00000000", reader.readData(pwd, 3, 0, 2));
        // Reserved bank words 0 to 3 hold the kill password 0000BEEF and the access password
        // 12345678, which the lock and kill calls below use.
        assertTrue(reader.writeData(pwd, 0, 0, 4, "0000BEEF12345678"));
        assertTrue(reader.lockMem("12345678", reader.generateLockCode(new ArrayList<>(Arrays.asList(4)), 32)));
        assertTrue(reader.uhfGBTagLock("12345678", 3, 0, 1));
        assertTrue(reader.killTag("0000BEEF"));
        // After the kill, the tag no longer answers an inventory.
        assertNull(reader.inventorySingleTag());
    }

    @Test
    public void settingsSetThenGet() {
        assertTrue(reader.setPower(40));
        // Power is clamped: 40 is stored as 30 and 0 as 1, while the set call still returns true.
        assertEquals(30, reader.getPower());
        assertTrue(reader.setPower(0) && reader.getPower() == 1);
        assertTrue(reader.setAntennaPower(AntennaEnum.ANT1, 25) && reader.setFrequencyModeByte((byte) 8) && reader.setFreHop(920.125f)
                && reader.setRFLink(3) && reader.setProtocol(1) && reader.setCW(1) && reader.setGen2(0, 0, 0, 1, 5, 0, 15, 1, 1, 0, 0, 1, 0, 2));
        // getPower gives 25 after ANT1's power is set to 25, and getGen2()[4] returns the fifth
        // argument given to setGen2.
        assertArrayEquals(new int[]{25, 8, 3, 1, 1, 5}, new int[]{reader.getPower(), reader.getFrequencyMode(),
                reader.getRFLink(), reader.getProtocol(), reader.getCW(), reader.getGen2()[4]});
        assertTrue(reader.setANT(Arrays.asList(new AntennaState(AntennaEnum.ANT16, true))));
        // ANT16 appears at index 15 of the list getANT returns.
        assertTrue(reader.getANT().get(15).isEnable());
        assertTrue(reader.setANT(Arrays.asList(new AntennaState(AntennaEnum.ANT1, true))) && reader.setAntennaWorkTime(AntennaEnum.ANT1, 65535));
        // A work time of 65535 is accepted, while 9 throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> reader.setAntennaWorkTime(AntennaEnum.ANT1, 9));
        assertTrue(reader.setFilter(1, 32, 16, "FFFF"));
        // The FFFF filter at EPC bit 32 excludes the only tag; a filter of length 0 with empty
        // data then lets it through again.
        assertNull(reader.inventorySingleTag());
        assertTrue(reader.setFilter(1, 32, 0, ""));
        assertTrue(reader.setEPCAndTIDUserMode(0, 2));
        // With user mode from word 0 for 2 words, inventory also returns the tag's user data
        // 11112222.
        assertEquals("11112222", reader.inventorySingleTag().getUser());
        assertTrue(reader.setEPCAndTIDMode() && reader.setEPCMode());
        // Back in EPC-only mode, the TID is null.
        assertNull(reader.inventorySingleTag().getTid());
        // setBeep(0) shows as 0 in element 1 of getBeepStatus and makes isEnableBeep false.
        assertTrue(reader.setBeep(0) && reader.getBeepStatus()[1] == 0);
        assertTrue(!reader.isEnableBeep() && reader.setBeep(1) && reader.isEnableBeep());
    }

    @Test
    public void boardSettingsVersionsAndFirmwareUpgrade() {
        // A read timeout of 99 throws, while 500 is accepted.
        assertThrows(IllegalArgumentException.class, () -> reader.setReadTimeout(99));
        reader.setReadTimeout(500);
        reader.setAndroidBuzzerOff();
        assertTrue(reader.closeWifi() && reader.setTcpServicePort(9000) && reader.rebootAndroidDevice());
        UhfIpConfig ip = new UhfIpConfig("127.0.0.1", 0, "127.0.0.254", "255.255.255.0", "127.0.0.53", null);
        assertTrue(reader.setWifiConfigInfo(new WifiConfigInfo("lab", "secret", true, ip)));
        // getWifiIpConfig returns text that includes the gateway given in the Wi-Fi settings.
        assertTrue(reader.getWifiIpConfig().contains("127.0.0.254"));
        String info = reader.getWifiInfo();
        // The Wi-Fi info is JSON text with the SSID; it shows enabled as false after closeWifi and
        // leaves out the password.
        assertTrue(info.contains("\"ssid\":\"lab\"") && info.contains("\"enabled\":false") && !info.contains("secret"));
        assertTrue(reader.openWifi());
        // An IP with only three parts is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> reader.setEthernetConfigInfo(new UhfIpConfig("127.0.0", 0)));
        assertTrue(reader.setEthernetConfigInfo(ip));
        assertTrue(reader.getEthernetIpConfig().contains("\"gateway\":\"127.0.0.254\""));
        assertFalse(reader.getTcpServiceVersion().isEmpty() || reader.getAndroidDeviceHardwareVersion().isEmpty() || reader.getVersion().isEmpty());
        // The simulator reports a temperature of 35.
        assertEquals(35, reader.getTemperature());
        // The module firmware steps run in this order, each returning true: jump to boot, start,
        // send a 64-byte block, stop.
        assertTrue(reader.uhfJump2Boot() && reader.uhfStartUpdate() && reader.uhfUpdating(new byte[64]) && reader.uhfStopUpdate());
    }

    @Test
    public void tcpServiceUpgradeReportsProgress() {
        List<Object> reports = new ArrayList<>();
        reader.setUpgradeProgress(new IUpgradeProgress() {
            public void progress(int progress) { reports.add(progress); }
            public void mesage(String message) { reports.add(message); }
        });
        reader.readyUpgradeTcpService();
        // Starting before any data is set fails and reports the message no data! to the callback.
        assertFalse(reader.startUpgradeTcpService());
        byte[] file = new byte[25000];
        Arrays.fill(file, (byte) 19); // its MD5 starts with a 0 digit
        assertTrue(reader.setUpgradeTcpServiceData(file));
        assertTrue(reader.startUpgradeTcpService());
        // After the data is set, progress is reported as 0, 33, 66 and 99, then success!, then
        // finally 100, in that order.
        assertEquals(Arrays.asList("no data!", 0, 33, 66, 99, "success!", 100), reports);
        // The reader still inventories after the upgrade, so the connection stays usable.
        assertEquals(EPC, reader.inventorySingleTag().getEPC());
    }
}
