/*
 * Checks that each of the four UsbFingerprintSwitch calls reaches the DeviceAPI instance: both
 * fingerprint switches record the port and the model set through ShadowBuild just before the call,
 * and both USB calls record the external port.
 */
package com.rscja.team.qcom.deviceapi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UsbFingerprintSwitchTest {

    @Test
    public void fourSwitchCallsReachDeviceWithModel() {
        DeviceAPI api = DeviceAPI.getInstance();
        UsbFingerprintSwitch usb = UsbFingerprintSwitch.getInstance();
        ShadowBuild.setModel("C72");
        usb.FingerprintSwitchUsb();
        assertEquals("USB", api.getFingerprintPort());
        assertEquals("C72", api.getUsbSwitchModel());
        usb.UsbToFingerprint();
        assertEquals("FINGERPRINT", api.getExternalUsbPort());
        // The model changes before the UART switch, which shows the model is read at call time.
        ShadowBuild.setModel("C66");
        usb.FingerprintSwitchUart();
        assertEquals("UART", api.getFingerprintPort());
        assertEquals("C66", api.getUsbSwitchModel());
        usb.UsbToHost();
        assertEquals("HOST", api.getExternalUsbPort());
    }
}
