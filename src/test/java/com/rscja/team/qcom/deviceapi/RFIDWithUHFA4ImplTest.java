/*
 * Checks the A4 UHF reader's antenna list and its GPIO mapping against DeviceAPI's simulated GPIO
 * lines. Each test starts from a freshly built singleton with no antennas, because setUp clears
 * the static instance by reflection and then frees the new reader. The GPIO tests set the hardware
 * name first and only then build the reader, so the line numbers checked depend on that name. The
 * qcom and rk30board cases each supply their own input and output lines to one shared helper.
 */
package com.rscja.team.qcom.deviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.enums.AntennaEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RFIDWithUHFA4ImplTest {

    private final DeviceAPI api = DeviceAPI.getInstance();

    @Before
    public void setUp() throws Exception {
        // a new reader picks the GPIO helper of the platform a test sets
        Field instance = RFIDWithUHFA4Impl.class.getDeclaredField("instance");
        // The field is private, so access must be opened before the reflective write; setting it
        // to null makes the next getInstance construct a new reader.
        instance.setAccessible(true);
        instance.set(null, null);
        // Freeing the new reader leaves getANT returning null until init is called, which
        // initAndFree relies on.
        RFIDWithUHFA4Impl.getInstance().free();
    }

    @Test
    public void initAndFree() throws Exception {
        RFIDWithUHFA4Impl reader = RFIDWithUHFA4Impl.getInstance();
        assertNull(reader.getANT());
        assertTrue(reader.init());
        assertNotNull(reader.getANT());
        assertTrue(reader.free());
        // free clears the antenna list again, so a later getANT without init sees null.
        assertNull(reader.getANT());
    }

    @Test
    public void antennasSetThenGet() throws Exception {
        RFIDWithUHFA4Impl reader = RFIDWithUHFA4Impl.getInstance();
        assertTrue(reader.init());
        assertTrue(reader.setANT(Arrays.asList(new AntennaState(AntennaEnum.ANT2, true),
                new AntennaState(AntennaEnum.ANT3, false), new AntennaState(AntennaEnum.ANT11, true))));
        List<AntennaState> ants = reader.getANT();
        // getANT reports 16 antennas, not only the three passed to setANT.
        assertEquals(16, ants.size());
        for (AntennaState ant : ants) {
            AntennaEnum name = ant.getAntennaName();
            // Only ANT2 and ANT11 are enabled: ANT3 was passed as disabled, and every antenna not
            // listed reads as disabled too; the antenna name serves as the failure message.
            assertEquals(name.name(), name == AntennaEnum.ANT2 || name == AntennaEnum.ANT11, ant.isEnable());
        }
    }

    @Test
    public void gpioOnQcom() throws Exception {
        gpio("qcom", new int[]{36, 37, 38, 39}, new int[]{88, 89, 90, 91, 98, 99});
    }

    @Test
    public void gpioOnRockchip() throws Exception {
        gpio("rk30board", new int[]{8, 9, 10, 11}, new int[]{65, 66, 67, 68, 112, 113});
    }

    /** inputs GPIO1..GPIO4, then outputs 1..4 and Wiegand DATA0/DATA1 on and off, on their GPIO lines */
    private void gpio(String hardware, int[] inputs, int[] outputs) throws Exception {
        // The hardware name must be set before getInstance, since setUp cleared the singleton and
        // this call builds the reader that picks its GPIO lines.
        ShadowBuild.setHardware(hardware);
        RFIDWithUHFA4Impl reader = RFIDWithUHFA4Impl.getInstance();
        for (int i = 0; i < 4; i++) {
            api.setGpio(inputs[i], i % 2);
        }
        List<GpioInputState> states = reader.inputStatus();
        for (int i = 0; i < 4; i++) {
            assertEquals("GPIO" + (i + 1), states.get(i).getGpioName());
            // inputStatus returns the inputs in order GPIO1 to GPIO4, each with the level its line
            // was given.
            assertEquals(i % 2, states.get(i).getState());
        }
        // Index i of on, off and outputs all refer to the same output, so adding an output means
        // extending all three arrays in the same order.
        BooleanSupplier[] on = {reader::output1On, reader::output2On, reader::output3On, reader::output4On,
                reader::outputWgData0On, reader::outputWgData1On};
        BooleanSupplier[] off = {reader::output1Off, reader::output2Off, reader::output3Off, reader::output4Off,
                reader::outputWgData0Off, reader::outputWgData1Off};
        for (int i = 0; i < outputs.length; i++) {
            assertTrue(on[i].getAsBoolean());
            // Each on call must return true and drive its line to 1, and the matching off call
            // must return true and drive it back to 0.
            assertEquals(1, api.getGpio(outputs[i]));
            assertTrue(off[i].getAsBoolean());
            assertEquals(0, api.getGpio(outputs[i]));
        }
    }
}
