/*
 * Checks the A8 UHF reader's antenna work time, its buzzer and LED notification, and its GPIO
 * inputs and outputs, after setUp has initialised the singleton reader. Inputs come from a status
 * file that a test creates under the working directory and tearDown removes. Outputs and
 * notification counts are read back from DeviceAPI.
 */
package com.rscja.team.qcom.deviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.enums.AntennaEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RFIDWithUHFA8ImplTest {

    /** the status file of a model other than A8_8909: its path is relative to the working directory */
    private final File status = new File("sys/devices/platform/soc/soc:msmgpio_ctrl/optoc_status");
    private final DeviceAPI api = DeviceAPI.getInstance();
    private RFIDWithUHFA8Impl reader;

    @Before
    public void setUp() throws Exception {
        reader = RFIDWithUHFA8Impl.getInstance();
        assertTrue(reader.init());
    }

    @After
    public void tearDown() {
        // Walks up from the file through its parent directories; File.delete does nothing on a
        // directory that is not empty, so directories still holding other entries survive, and the
        // loop ends at the relative path's top.
        for (File f = status; f != null; f = f.getParentFile()) {
            f.delete();
        }
    }

    @Test
    public void antennaWorkTimeSetThenGet() {
        assertTrue(reader.setAntennaWorkTime(AntennaEnum.ANT3, 1500));
        assertEquals(1500, reader.workTimeOf(AntennaEnum.ANT3));
    }

    @Test
    public void buzzerLedAndSuccessNotify() {
        // Counts are read first, so counts left by other tests do not matter; one buzzer, one led
        // and one successNotify add two beeps and two flashes in total.
        int beeps = api.getBuzzerBeeps(), flashes = api.getLedFlashes();
        reader.buzzer();
        reader.led();
        reader.successNotify();
        assertEquals(beeps + 2, api.getBuzzerBeeps());
        assertEquals(flashes + 2, api.getLedFlashes());
    }

    @Test
    public void inputStatesFromTheStatusFileBits() throws Exception {
        // inputStatus returns null both when the status file is missing and when it is empty.
        assertNull(reader.inputStatus());
        status.getParentFile().mkdirs();
        Files.write(status.toPath(), new byte[0]);
        assertNull(reader.inputStatus());
        // The file holds a number whose bits give the inputs: 2 is binary 10, so bit 0 gives GPIO3
        // state 0 and bit 1 gives GPIO4 state 1.
        Files.write(status.toPath(), "2\n".getBytes());
        List<GpioInputState> states = reader.inputStatus();
        assertEquals("GPIO3", states.get(0).getGpioName());
        assertEquals(0, states.get(0).getState());
        assertEquals("GPIO4", states.get(1).getGpioName());
        assertEquals(1, states.get(1).getState());
    }

    @Test
    public void outputs3And4OnAndOff() {
        assertTrue(reader.output3On());
        assertTrue(reader.output4On());
        assertEquals(1, api.getA8UhfOutput(3));
        assertEquals(1, api.getA8UhfOutput(4));
        assertTrue(reader.output3Off());
        assertEquals(0, api.getA8UhfOutput(3));
        // Switching output 3 off leaves output 4 on, so each output is driven on its own.
        assertEquals(1, api.getA8UhfOutput(4));
        assertTrue(reader.output4Off());
        assertEquals(0, api.getA8UhfOutput(4));
    }
}
