/*
 * Exercises the ISO 15693 reader singleton against the simulated tag that DeviceAPI holds. Each
 * test sets or clears the tag UID on DeviceAPI, then drives the reader's inventory, block read and
 * write, AFI/DSFID write and lock, and raw command calls, and checks what comes back. setUp sets
 * the tag before fetching the reader, and later tests swap or clear it through DeviceAPI.
 */
package com.rscja.team.qcom.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rscja.deviceapi.entity.ISO15693Entity;
import com.rscja.deviceapi.exception.RFIDNotFoundException;
import com.rscja.deviceapi.exception.RFIDReadFailureException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RFIDWithISO15693ImplTest {

    private RFIDWithISO15693Impl reader;

    @Before
    public void setUp() throws Exception {
        // Every test begins with this UID in the field, so a UID changed or cleared by an earlier
        // test is restored.
        DeviceAPI.getInstance().setIso15693Tag("E004010012345678");
        reader = RFIDWithISO15693Impl.getInstance();
    }

    @Test
    public void inventoryGivesReversedUidTypeAfiAndDsfid() throws Exception {
        assertTrue(reader.writeAFI(25));
        assertTrue(reader.writeDSFID(10));
        ISO15693Entity tag = reader.inventory();
        // The entity's ID equals the UID string given to DeviceAPI, and the AFI and DSFID come
        // back as decimal strings of the values written.
        assertEquals("E004010012345678", tag.getId());
        assertEquals("ICODE2", tag.getType());
        assertEquals("25", tag.getAFI());
        assertEquals("10", tag.getDESFID());
    }

    @Test
    public void typeFollowsManufacturerCode() {
        // Only the UID's second byte differs between these cases: 04 in setUp gives ICODE2, 07
        // gives TI2048 and 16 gives EM4033.
        DeviceAPI.getInstance().setIso15693Tag("E007000000000001");
        assertEquals("TI2048", reader.inventory().getType());
        DeviceAPI.getInstance().setIso15693Tag("E016000000000001");
        ISO15693Entity em = reader.inventory();
        assertEquals("EM4033", em.getType());
        // The EM4033 tag reports a null AFI, unlike the ICODE2 tag in the previous test.
        assertNull(em.getAFI());
    }

    @Test
    public void writeOneBlockRightAlignsShortData() throws Exception {
        assertTrue(reader.write(3, "ABCD"));
        // A block reads back as eight hex digits, so the four digits written are padded with
        // leading zeros: ABCD becomes 0000ABCD.
        assertEquals("0000ABCD", reader.read(3).getData());
    }

    @Test
    public void writeSeveralBlocksAndReadAtMostTen() throws Exception {
        assertTrue(reader.write(0, 2, "112233445566"));
        // Twelve digits span two blocks: the first eight fill block 0, and the remaining 5566 is
        // right-aligned in block 1 as 00005566.
        assertEquals("1122334400005566", reader.read(0, 2).getData());
        // Asking for 12 blocks yields 80 digits, that is 10 blocks of 8, so a read stops at ten
        // blocks.
        assertEquals(80, reader.read(0, 12).getData().length());
    }

    @Test
    public void lockedAfiAndDsfidCanNoLongerBeWritten() throws Exception {
        assertTrue(reader.lockAFI());
        // After locking, a write returns false rather than throwing; the DSFID stays writable
        // until it is locked too.
        assertFalse(reader.writeAFI(1));
        assertTrue(reader.writeDSFID(1));
        assertTrue(reader.lockDSFID());
        assertFalse(reader.writeDSFID(2));
    }

    @Test
    public void genericFunctionReachesTheTag() {
        // Command 0x21 carries block number 5 followed by four data bytes; byte 0 of the reply is
        // the status, 0 on success.
        char[] ret = reader.genericFunction((char) 0x21, new char[]{5, 1, 2, 3, 4}, (char) 5);
        assertEquals(0, ret[0]);
        ret = reader.genericFunction_ex((char) 0x20, (char) 0, new char[]{5}, 1);
        // Reading block 5 back with 0x20 returns status 0, a length of 4, then the bytes 1 to 4
        // written just above.
        assertArrayEquals(new char[]{0, 4, 1, 2, 3, 4}, ret);
        // A command code the tag does not handle returns status 0x01 instead of throwing.
        assertEquals(0x01, reader.genericFunction((char) 0x99, new char[0], (char) 0)[0]);
    }

    @Test
    public void noTagInTheField() throws Exception {
        DeviceAPI.getInstance().setIso15693Tag(null);
        // With no tag, inventory and read return null, while write and the AFI/DSFID calls throw
        // RFIDNotFoundException.
        assertNull(reader.inventory());
        assertNull(reader.read(0));
        try {
            reader.write(0, "00");
            fail();
        } catch (RFIDNotFoundException expected) {
        }
        try {
            reader.writeAFI(1);
            fail();
        } catch (RFIDNotFoundException expected) {
        }
        try {
            reader.lockDSFID();
            fail();
        } catch (RFIDNotFoundException expected) {
        }
    }

    @Test(expected = RFIDReadFailureException.class)
    public void readPastTheLastBlockFails() throws Exception {
        // Block 64 lies past the simulated tag's last block, and reading it throws a read
        // exception rather than returning null as in the no-tag case.
        reader.read(64);
    }

    @Test
    public void emptyDataIsNotWritten() throws Exception {
        // Empty or null data returns false, with no exception.
        assertFalse(reader.write(0, ""));
        assertFalse(reader.write(0, 2, null));
    }
}
