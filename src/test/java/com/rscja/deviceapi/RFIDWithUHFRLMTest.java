/*
 * Checks RFIDWithUHFRLM over a serial link. Connect type 2 is set in DeviceConfig, and a two-tag
 * SimulatedUhfModule is attached at RlmReaderFactory's UART path before the reader singleton is
 * fetched and initialised. Tests cover single and continuous inventory, memory access, locking and
 * killing. They reach the second tag through the overloads that take an EPC. tearDown frees the
 * reader and detaches the module, so each test starts with a fresh link.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.*;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.sim.SimulatedUhfModule;
import com.rscja.team.qcom.deviceapi.RlmReaderFactory;
import com.rscja.team.qcom.uart.SerialPort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.config.DeviceConfig;

import java.lang.reflect.Field;

/** The RLM reader (connect type 2) against the simulated module on its serial port. */
@RunWith(RobolectricTestRunner.class)
public class RFIDWithUHFRLMTest {
    /**
     * The two EPCs differ only in their last digit, which is enough to tell the EPC-selected
     * overloads apart from the plain ones.
     */
    private static final String PWD = "00000000", EPC1 = "E20000000000000000000001", EPC2 = "E20000000000000000000002";
    private SimulatedUhfModule.Tag tag1, tag2;
    private RFIDWithUHFRLM rlm;

    @Before
    public void setUp() throws Exception {
        // This must come before getInstance, because with connect type 0 getInstance throws
        // ConfigurationException, as otherConnectTypeHasNoReader shows.
        DeviceConfig.getInstance().setConnectType(2);
        SimulatedUhfModule module = new SimulatedUhfModule();
        tag1 = module.addTag(EPC1, "E2801100", "");
        tag2 = module.addTag(EPC2, "E2801100", "");
        // The distinct RSSI lets the continuous test check that it is reading tag2's own entry.
        tag2.setRssi(-48);
        SerialPort.connect(RlmReaderFactory.UART_PATH, module);
        rlm = RFIDWithUHFRLM.getInstance();
        assertTrue(rlm.init(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        assertTrue(rlm.free());
        // Passing null detaches the module from the UART path.
        SerialPort.connect(RlmReaderFactory.UART_PATH, null);
    }

    @Test
    public void inventoryOfOneTagAndItsUii() {
        // Calls without an EPC act on tag1, the first tag added.
        assertEquals(EPC1, rlm.inventorySingleTag().getEPC());
        assertEquals(EPC1, rlm.inventorySingleTagUii());
        assertTrue(rlm.setFrequencyMode(2));
        assertEquals(2, rlm.getFrequencyMode());
    }

    @Test
    public void otherConnectTypeHasNoReader() throws Exception {
        // Clears the cached singleton through reflection so the next getInstance checks the
        // connect type again.
        Field single = RFIDWithUHFRLM.class.getDeclaredField("single");
        single.setAccessible(true);
        single.set(null, null);
        DeviceConfig.getInstance().setConnectType(0);
        assertThrows(ConfigurationException.class, RFIDWithUHFRLM::getInstance);
    }

    @Test
    public void continuousInventoryIntoTheBuffer() throws Exception {
        assertTrue(rlm.startInventoryTag(0, 0, 0));
        UHFTAGInfo info = null;
        // Polls the buffer up to 100 times at 20 ms, skipping tag1's entries and empty reads,
        // until tag2 shows up.
        for (int i = 0; i < 100 && (info == null || !EPC2.equals(info.getEPC())); i++) {
            info = rlm.readTagFromBuffer();
            if (info == null) {
                Thread.sleep(20);
            }
        }
        assertEquals(EPC2, info.getEPC());
        assertEquals("-48.0", info.getRssi());
        assertEquals("1", info.getAnt());
        assertTrue(rlm.stopInventory());
        assertNotNull(rlm.inventorySingleTag());
    }

    @Test
    public void readWriteKillLockWithAndWithoutEpc() {
        assertTrue(rlm.writeData(PWD, 3, 0, 1, "AAAA"));
        assertTrue(rlm.writeData(PWD, 3, 0, 1, "BBBB", EPC2));
        assertEquals("AAAA", rlm.readData(PWD, 3, 0, 1));
        assertEquals("BBBB", rlm.readData(PWD, 3, 0, 1, EPC2));
        // An EPC that matches no tag makes the read return null.
        assertNull(rlm.readData(PWD, 3, 0, 1, "E200000000000000000000FF"));

        // 000C02: USER memory writable only with the access password
        tag1.setAccessPassword("11111111");
        tag2.setAccessPassword("22222222");
        assertTrue(rlm.lockMem("11111111", "000C02"));
        // In this overload the EPC comes before the password; tag1's password does not unlock
        // tag2.
        assertFalse(rlm.lockMem(EPC2, "11111111", "000C02"));
        assertTrue(rlm.lockMem(EPC2, "22222222", "000C02"));
        // Once tag2's USER memory is locked, writing with the all-zero password fails.
        assertFalse(rlm.writeData(PWD, 3, 0, 1, "CCCC", EPC2));

        tag1.setKillPassword("0000AAAA");
        tag2.setKillPassword("0000BBBB");
        // Killing tag2 by EPC makes its reads return null. The unfiltered kill then removes tag1,
        // leaving no tag to inventory.
        assertTrue(rlm.killTag(EPC2, "0000BBBB"));
        assertNull(rlm.readData(PWD, 3, 0, 1, EPC2));
        assertTrue(rlm.killTag("0000AAAA"));
        assertNull(rlm.inventorySingleTag());
    }
}
