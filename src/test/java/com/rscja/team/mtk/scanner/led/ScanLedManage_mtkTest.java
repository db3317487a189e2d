/*
 * Checks that ScanLedManage_mtk chooses its LED driver from the device model set through
 * ShadowBuild, and that on and off can be called on the chosen driver without throwing.
 */
package com.rscja.team.mtk.scanner.led;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The drivers' sysfs nodes are fixed paths absent here: on/off run, their writes fail and are logged. */
@RunWith(RobolectricTestRunner.class)
public class ScanLedManage_mtkTest {

    private ScanLed_mtk ledFor(String model) {
        ShadowBuild.setModel(model);
        return ScanLedManage_mtk.getInstance().getScanLed();
    }

    @Test
    public void driverFollowsTheModel() {
        assertTrue(ledFor("C6000_6762") instanceof C6000_6762_ScanLed_mtk);
        assertTrue(ledFor("C90") instanceof C90_6762_ScanLed_mtk);
        ScanLed_mtk c7x = ledFor("C70_6765");
        assertTrue(c7x instanceof C7X_6765_ScanLed_mtk);
        // The four other C7x models get the very same object as C70_6765, not a new driver each.
        for (String model : new String[]{"C71_6765", "C72_6765", "C75_6765", "C76_6765"}) {
            assertSame(c7x, ledFor(model));
        }
        // A model with no matching driver gives null.
        assertNull(ledFor("C66"));
        c7x.on();
        c7x.off();
    }
}
