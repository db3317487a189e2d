/*
 * Tests QcomUhfUrxUartReader end to end over Robolectric's USB shadows. SimulatedUsbUhfReader sits
 * at the device end, joined in by the ReaderEnd shadow when the host claims the interface and
 * released with it. setUp frees the shared reader, builds a module with one tag and a new USB
 * reader, and registers the status callback. connect() then attaches the device with permission
 * and calls init. Tests cover connection and permission errors, inventory, memory access, locking
 * and killing in plain and EPC-filtered forms, radio, antenna and mode settings, network settings,
 * and firmware upgrade.
 */
package com.rscja.team.qcom.deviceapi;

import static com.rscja.deviceapi.interfaces.ConnectionStatus.CONNECTED;
import static com.rscja.deviceapi.interfaces.ConnectionStatus.CONNECTING;
import static com.rscja.deviceapi.interfaces.ConnectionStatus.DISCONNECTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.sim.SimulatedUhfModule;
import com.rscja.sim.SimulatedUsbUhfReader;
import com.rscja.team.qcom.usb.UsbDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The USB reader as an app uses it, with the simulated reader at the device end of Robolectric's USB link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QcomUhfUrxUartReaderTest.ReaderEnd.class)
public class QcomUhfUrxUartReaderTest {

    /** Robolectric's connection, with the simulated reader joined to its data path when the host claims it. */
    @Implements(UsbDeviceConnection.class)
    public static class ReaderEnd extends ShadowUsbDeviceConnection {
        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            boolean ok = super.claimInterface(intf, force);
            // The simulated reader reads whatever the host writes to the outgoing stream and sends
            // its replies through toHost.
            usbReader.connect(getOutgoingDataStream(), this::toHost);
            return ok;
        }

        /** The shadow's pipe lets its reader sleep up to a second after a write: flush wakes it. */
        private void toHost(byte[] bytes) {
            writeIncomingData(bytes);
            // "this$0" is the outer-instance field of the shadow's inner listener class; through
            // it the test reaches the pipe that feeds the host's reads.
            Object request = ReflectionHelpers.getField(ReflectionHelpers.getField(this, "dataListener"), "this$0");
            try {
                ((PipedOutputStream) ReflectionHelpers.getField(request, "incomingDataPipedOutputStream")).flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected boolean releaseInterface(UsbInterface intf) {
            // The simulated reader is disconnected before the shadow releases the interface.
            usbReader.disconnect();
            return super.releaseInterface(intf);
        }
    }

    private static final String EPC = "E20000172211014418901234", TID = "E28011052000AABBCCDDEEFF";
    /**
     * The field is static because Robolectric creates the shadow itself, so the shadow has no
     * reference to the test instance. setUp replaces it for each test.
     */
    private static SimulatedUsbUhfReader usbReader;
    private final QcomUhfUrxUartReader reader = QcomUhfUrxUartReader.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ConnectionStatus> statuses = new ArrayList<>();
    private SimulatedUhfModule module;
    private SimulatedUhfModule.Tag tag;

    @Before
    public void setUp() {
        // The reader is a singleton and may still be connected from the previous test.
        reader.free();
        module = new SimulatedUhfModule();
        tag = module.addTag(EPC, TID, "11112222");
        usbReader = new SimulatedUsbUhfReader(module, "/dev/bus/usb/001/002");
        reader.setConnectionStatusCallback((status, device) -> statuses.add(status));
    }

    private void attach(boolean permission) {
        // Registers the simulated device with UsbManager, granting permission or not.
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usbReader.getDevice(), permission);
    }

    private void connect() {
        attach(true);
        assertTrue(reader.init(context));
    }

    @Test
    public void initWithReaderConnectsAndFreeCloses() {
        connect();
        assertEquals(Arrays.asList(CONNECTING, CONNECTED), statuses);
        assertEquals(0, reader.getErrCode());
        assertTrue(reader.free());
        assertEquals(DISCONNECTED, reader.getConnectStatus());
        assertEquals(-1, reader.getPower());
    }

    @Test
    public void initFailsWithoutReaderOrPermission() {
        // With no device attached, init fails before any status is reported. With a device but no
        // permission, CONNECTING is followed by DISCONNECTED and the error code ERR_NO_PERMISSION.
        assertFalse(reader.init(context));
        assertTrue(statuses.isEmpty());
        attach(false);
        assertFalse(reader.init(usbReader.getDevice(), context));
        assertEquals(Arrays.asList(CONNECTING, DISCONNECTED), statuses);
        assertEquals(UsbDriver.ERR_NO_PERMISSION, reader.getErrCode());
    }

    @Test
    public void singleTagInventory() {
        connect();
        tag.setRssi(-55);
        UHFTAGInfo info = reader.inventorySingleTag();
        assertEquals(EPC, info.getEPC());
        assertEquals("-55.0", info.getRssi());
        module.removeTag(tag);
        assertNull(reader.inventorySingleTag());
    }

    @Test
    public void continuousInventoryFillsTheBufferUntilStopped() throws Exception {
        connect();
        assertTrue(reader.startInventoryTag());
        assertTrue(reader.isWorking());
        UHFTAGInfo info = null;
        // The sleep sits in the update clause, so the buffer is read right away and polled for up
        // to about 2 seconds.
        for (int i = 0; i < 100 && info == null; i++, Thread.sleep(20)) {
            info = reader.readTagFromBuffer();
        }
        assertEquals(EPC, info.getEPC());
        assertTrue(reader.stopInventory());
        assertFalse(reader.isWorking());
        // Waits, drains whatever arrived before the stop took effect, then waits again and expects
        // no new entry, so inventory really stopped. The later getPower shows the link still
        // answers commands.
        Thread.sleep(300);
        while (reader.readTagFromBuffer() != null) ;
        Thread.sleep(200);
        assertNull(reader.readTagFromBuffer());
        assertEquals(30, reader.getPower());
    }

    @Test
    public void tagMemoryShortForms() {
        connect();
        String pwd = "00000000";
        // Reads the first 2 user words, "11112222", as set up in setUp.
        assertEquals("11112222", reader.readData(pwd, 3, 0, 2));
        assertTrue(reader.writeData(pwd, 3, 1, 1, "ABCD"));
        assertTrue(reader.blockWriteData(pwd, 1, 0, 0, "00", 3, 2, 1, "5555"));
        // Word 0 keeps "1111" from setUp, word 1 holds "ABCD", and word 2 the block-written
        // "5555".
        assertEquals("1111ABCD5555", reader.readData(pwd, 3, 0, 3));
        assertTrue(reader.eraseData(pwd, 3, 0, 1));
        assertEquals("0000ABCD", reader.readData(pwd, 3, 0, 2));
        try {
            // "123" is not a whole number of 16-bit words, so the call must throw
            // IllegalArgumentException.
            reader.writeDataToEpc(pwd, "123");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(reader.writeDataToEpc(pwd, "12345678"));
        assertEquals("12345678", reader.inventorySingleTag().getEPC());

        tag.setAccessPassword("11223344");
        // The list [2] with 32 yields "00C020", and an empty list yields null. Once the tag has an
        // access password, the lock needs it, and afterwards EPC writes succeed only with that
        // password.
        String lockEpc = reader.generateLockCode(new ArrayList<>(Arrays.asList(2)), 32);
        assertEquals("00C020", lockEpc);
        assertNull(reader.generateLockCode(new ArrayList<>(), 32));
        assertFalse(reader.lockMem(pwd, lockEpc));
        assertTrue(reader.lockMem("11223344", lockEpc));
        assertFalse(reader.writeDataToEpc(pwd, "AAAA"));
        assertTrue(reader.writeDataToEpc("11223344", "AAAA"));
        // The GB lock also requires the access password.
        assertFalse(reader.uhfGBTagLock(pwd, 3, 0, 1));
        assertTrue(reader.uhfGBTagLock("11223344", 3, 0, 1));

        tag.setKillPassword("87654321");
        assertFalse(reader.killTag(pwd));
        assertTrue(reader.killTag("87654321"));
        assertNull(reader.inventorySingleTag());
    }

    @Test
    public void tagMemoryFilteredFormsPickTheMaskedTag() {
        // A second tag with its own kill password; the filtered forms select it by its 96-bit EPC
        // at pointer 32.
        String other = "300833B2DDD9014000000000";
        module.addTag(other, "E2801105200000000000FFFF", "99998888").setKillPassword("00000001");
        connect();
        String pwd = "00000000";
        assertEquals("9999", reader.readData(pwd, 1, 32, 96, other, 3, 0, 1));
        assertTrue(reader.writeData(pwd, 1, 32, 96, other, 3, 0, 1, "7777"));
        assertTrue(reader.blockWriteData(pwd, 1, 32, 96, other, 3, 1, 1, "6666"));
        assertEquals("77776666", reader.readData(pwd, 1, 32, 96, other, 3, 0, 2));
        // The plain form still reaches the first tag, whose user words are unchanged.
        assertEquals("11112222", reader.readData(pwd, 3, 0, 2));
        assertTrue(reader.eraseData(pwd, 1, 32, 96, other, 3, 0, 1));
        assertEquals("0000", reader.readData(pwd, 1, 32, 96, other, 3, 0, 1));
        // Locking the other tag's USER memory with the code from [4] and 64 makes filtered writes
        // to it fail, while plain writes to the first tag still succeed.
        assertTrue(reader.lockMem(pwd, 1, 32, 96, other, reader.generateLockCode(new ArrayList<>(Arrays.asList(4)), 64)));
        assertFalse(reader.writeData(pwd, 1, 32, 96, other, 3, 0, 1, "1234"));
        assertTrue(reader.writeData(pwd, 3, 0, 1, "1234"));
        assertTrue(reader.uhfGBTagLock(pwd, 1, 32, 96, other, 3, 0, 1));
        // A filter value that matches no tag makes the lock fail.
        assertFalse(reader.uhfGBTagLock(pwd, 1, 32, 96, "FFFF", 3, 0, 1));
        assertTrue(reader.killTag("00000001", 1, 32, 96, other));
        assertNull(reader.readData(pwd, 1, 32, 96, other, 3, 0, 1));
    }

    @Test
    public void radioAndInventorySettingsSetThenGet() {
        connect();
        assertTrue(reader.setPower(20));
        assertEquals(20, reader.getPower());
        assertTrue(reader.setFrequencyMode(0x08));
        assertEquals(0x08, reader.getFrequencyMode());
        assertTrue(reader.setFreHop(920.625f));
        assertTrue(reader.setRFLink(2));
        assertEquals(2, reader.getRFLink());
        assertTrue(reader.setProtocol(1));
        assertEquals(1, reader.getProtocol());
        assertTrue(reader.setGen2(1, 0, 0, 1, 5, 2, 10, 1, 0, 1, 2, 1, 0, 3));
        // The fourteen values come back unchanged as a char array.
        assertArrayEquals(new char[]{1, 0, 0, 1, 5, 2, 10, 1, 0, 1, 2, 1, 0, 3}, reader.getGen2());
        assertTrue(reader.setCW(1));
        assertEquals(1, reader.getCW());
        assertTrue(reader.setTagFocus(true));

        List<AntennaState> ants = new ArrayList<>();
        // Only ANT2 and ANT9 are enabled, so in the read-back list index 0 is off while indexes 1
        // and 8 are on. Until setAntenna(2) moves the tag, inventory does not find it.
        ants.add(new AntennaState(AntennaEnum.ANT2, true));
        ants.add(new AntennaState(AntennaEnum.ANT9, true));
        assertTrue(reader.setANT(ants));
        List<AntennaState> got = reader.getANT();
        assertFalse(got.get(0).isEnable());
        assertTrue(got.get(1).isEnable() && got.get(8).isEnable());
        assertNull(reader.inventorySingleTag());
        tag.setAntenna(2);
        assertTrue(reader.setAntennaWorkTime(AntennaEnum.ANT2, 300));
        assertEquals(300, reader.getAntennaWorkTime(AntennaEnum.ANT2));
        // 9 and 65536 both fall outside what setAntennaWorkTime accepts, while 300 was accepted
        // above.
        for (int bad : new int[]{9, 65536}) {
            try {
                reader.setAntennaWorkTime(AntennaEnum.ANT2, bad);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }

        assertTrue(reader.setFastID(true));
        assertEquals(TID, reader.inventorySingleTag().getTid());
        assertTrue(reader.setFastID(false));
        // The getter returns the mode byte 2, offset 0 and length 2; the tag's first two user
        // words come back as "11112222".
        assertTrue(reader.setEPCAndTIDUserMode(0, 2));
        assertArrayEquals(new byte[]{2, 0, 2}, reader.getEPCAndTIDUserMode());
        assertEquals("11112222", reader.inventorySingleTag().getUser());
        assertTrue(reader.setEPCAndTIDMode());
        // Switching to EPC+TID mode changes the mode byte to 1.
        assertEquals(1, reader.getEPCAndTIDUserMode()[0]);
        assertTrue(reader.setEPCMode());
        assertNull(reader.inventorySingleTag().getTid());
        // A "FFFF" filter at EPC pointer 32 excludes the only tag.
        assertTrue(reader.setFilter(1, 32, 16, "FFFF"));
        assertNull(reader.inventorySingleTag());

        assertTrue(reader.disableBeep());
        assertFalse(reader.isEnableBeep());
        assertTrue(reader.enableBeep());
        assertTrue(reader.isEnableBeep());
    }

    @Test
    public void readerSettingsSetThenGet() {
        connect();
        assertTrue(reader.setWorkMode(1));
        assertEquals(1, reader.getWorkMode());
        assertTrue(reader.setTriggerWorkModePara(1, 100, 200, 300));
        assertArrayEquals(new int[]{1, 100, 200, 300}, reader.getTriggerWorkModePara());
        assertTrue(reader.setRelayStatus((byte) 1));
        // Only the first three bytes of the input status are compared; each reads 1 after setting
        // relay status 1.
        assertArrayEquals(new byte[]{1, 1, 1}, Arrays.copyOf(reader.getInputStatus(), 3));
        assertTrue(reader.setUhfReaderIP(new UhfIpConfig("127.0.0.1", 8888)));
        assertEquals(8888, reader.getUhfReaderIP().getPort());
        assertTrue(reader.setDestIP(new UhfIpConfig("127.0.0.1", 9999)));
        UhfIpConfig dest = reader.getDestIP();
        assertEquals("127.0.0.1", dest.getIp());
        assertEquals(9999, dest.getPort());
        assertTrue(reader.softwareReset());
    }

    @Test
    public void versionTemperatureAndFirmwareUpgrade() {
        connect();
        assertEquals("SIM-UHF V1.0", reader.getVersion());
        assertEquals(35, reader.getTemperature());
        assertFalse(reader.uhfStartUpdate());
        assertTrue(reader.uhfJump2Boot());
        assertTrue(reader.uhfStartUpdate());
        // Chunks of 20 and 100 bytes are both accepted between start and stop.
        assertTrue(reader.uhfUpdating(new byte[20]));
        assertTrue(reader.uhfUpdating(new byte[100]));
        assertTrue(reader.uhfStopUpdate());
    }
}
