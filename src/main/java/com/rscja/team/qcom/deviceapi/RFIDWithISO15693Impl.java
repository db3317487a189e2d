/*
 * Drives ISO 15693 tags through the native device API, starting each tag operation with an
 * inventory of one tag. inventory() takes the UID and a chip-type code from the raw response,
 * reverses the UID for display, and fills in AFI and DSFID from a system-information query. Every
 * read, write and lock method calls inventory() first, so it acts on whichever tag answers at that
 * moment. The detected type decides the early EM4033 returns and the flag 4 used for TI2048
 * writes. All methods except the two generic pass-throughs are synchronized on the single instance
 * from getInstance().
 */
package com.rscja.team.qcom.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.RFIDWithISO15693;
import com.rscja.deviceapi.RFIDWithISO15693.TagType;
import com.rscja.deviceapi.entity.ISO15693Entity;
import com.rscja.deviceapi.entity.SimpleRFIDEntity;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.exception.RFIDNotFoundException;
import com.rscja.deviceapi.exception.RFIDReadFailureException;
import com.rscja.deviceapi.interfaces.IRFIDWithISO15693;
import com.rscja.utility.StringUtility;

public class RFIDWithISO15693Impl extends RFIDBase implements IRFIDWithISO15693{

    private static final String TAG = "DeviceAPI_15693";

    /**
     * Lazily created shared instance; getInstance() is the only code that assigns it.
     */
    private static RFIDWithISO15693Impl instance;

    /**
     * Both the static synchronized modifier and the inner block lock the class object; the first
     * call constructs the instance and every later call returns that same one.
     */
    public static synchronized RFIDWithISO15693Impl getInstance() throws ConfigurationException {
        if (instance == null){
            synchronized (RFIDWithISO15693Impl.class){
                if (instance == null){
                    instance = new RFIDWithISO15693Impl();
                }
            }
        }
        return instance;
    }


    protected RFIDWithISO15693Impl()throws ConfigurationException{

    }




    /**
     * Hands the arguments straight to the native generic function and returns its raw response,
     * with no inventory and no status check.
     */
    @Override
    public char[] genericFunction(char param1,char[] databuf, char param3) {
        return getDeviceAPI().ISO15693_GenericFunction(param1, databuf, param3);

    }

    /**
     * Like genericFunction but with an explicit command value; len is narrowed to char, so any
     * value above 65535 wraps around.
     */
    @Override
    public char[] genericFunction_ex(char command, char param1, char[] databuf, int len) {
        return getDeviceAPI().ISO15693_GenericFunctionEx(command, param1, databuf, (char)len);
    }

    /**
     * Returns null when the status at index 0 is non-zero. The UID is the 8 entries at indices 4
     * to 11. The entity keeps this original order, which later addressed commands pass back to the
     * tag, and also the reversed order as a hex string and as bytes.
     */
    @Override
    public synchronized ISO15693Entity inventory() {
        char[] uidBuf = getDeviceAPI().ISO15693_inventory(1, 0);
        if (uidBuf[0] != 0) {
            Log.e(TAG, "inventory() err:" + (int) uidBuf[0]);
            return null;
        }

        char[] uid = new char[8];
        for (int i=0;i<8;i++){
            uid[i] = uidBuf[i+4];
        }
        String type = "";

        // byte 10 of the inventory response identifies the chip type
        if(uidBuf.length > 10)
        {
            // Only these four codes are recognised. Any other code, or a response of 10 entries or
            // fewer, leaves type empty, so the later type comparisons fall through to their
            // default branches. Index 10 also lies inside the UID range copied above, as uid[6].
            switch (uidBuf[10]) {
                case 0x04:
                    type = RFIDWithISO15693.TagType.ICODE2.toString();
                    break;
                case 0x16:
                    type = RFIDWithISO15693.TagType.EM4033.toString();
                    break;
                case 0x02:
                    type = RFIDWithISO15693.TagType.STLRIS64K.toString();
                    break;
                case 0x07:
                    type = RFIDWithISO15693.TagType.TI2048.toString();
                    break;
                default:
                    ;
            }
        }



        // the UID is shown in reversed byte order
        char[] reversedUid = new char[8];
        for (int i=0;i<8;i++){
            reversedUid[i] = uid[7-i];
        }
        // For example, a uid of 01 02 .. 08 becomes reversedUid 08 07 .. 01, so the hex string
        // starts with the last byte received.
        String tag = StringUtility.chars2HexString(reversedUid, 8);
        ISO15693Entity t = new ISO15693Entity(tag, type, uid, StringUtility.charsTobytes(reversedUid, 8));

        // EM4033 tags skip the system-information query and are returned without AFI or DSFID
        // being set.
        if (t.getType().equals(RFIDWithISO15693.TagType.EM4033.toString()))
            return t;

        char [] sysInfo;
        // STLRIS64K tags are queried with flag 0x08 and all other types with 0x00, addressed by
        // the original-order UID.
        if (t.getType().equals(RFIDWithISO15693.TagType.STLRIS64K.toString()))
            sysInfo = getDeviceAPI().ISO15693_getSystemInformation((char)0x08, uid, (char)0x00);
        else
            sysInfo = getDeviceAPI().ISO15693_getSystemInformation((char)0x00, uid, (char)0x00);

        // AFI and DSFID are set only when the status is 0 and sysInfo[1] is above 12. DSFID comes
        // from index 11 and AFI from index 12; otherwise the tag is still returned without them.
        if (sysInfo[0] == 0 && sysInfo[1] > 12) {
            t.setAFI(StringUtility.char2HexString(sysInfo[12]));
            t.setDESFID(StringUtility.char2HexString(sysInfo[11]));
        }
        return t;
    }



    /**
     * Throws RFIDNotFoundException when no tag answers the inventory. Otherwise it sends the lock
     * with zero flags and returns false for any non-zero native result.
     */
    @Override
    public synchronized boolean lockAFI() throws RFIDNotFoundException {
        ISO15693Entity t = inventory();
        if (t == null) {
            throw new RFIDNotFoundException();
        }
        char[] buffer = new char[1];
        int result = getDeviceAPI().ISO15693_lockAFI((char) 0, buffer, (char) 0);
        if (result != 0) {
            Log.e(TAG, "LockAFI() err:" + result);
            return false;
        }
        return true;
    }


    /**
     * Reads one block at readPtr. Returns null when no tag is found and returns the inventory
     * entity unchanged for EM4033. A non-zero read status throws RFIDReadFailureException.
     */
    @Override
    public synchronized ISO15693Entity read(int readPtr)
            throws RFIDReadFailureException {
        ISO15693Entity t = inventory();
        if (t == null)
            return null;
        char[] uid = t.getOriginalUID();

        char[] readBuf;
        if (t.getType().equals(TagType.EM4033.toString())) {
            return t;
        }

        if (t.getType().equals(TagType.STLRIS64K.toString()))
            readBuf = getDeviceAPI().ISO15693_read_sm(0, uid, (char)uid.length, readPtr, 1);
        else
            readBuf = getDeviceAPI().ISO15693_read_sm(0, uid, (char)uid.length, readPtr, 1);


        if (readBuf[0] != 0) {
            Log.e(TAG, "read() err:" + readBuf[0]);
            throw new RFIDReadFailureException();
        }
        // readBuf[1] gives how many data entries follow from index 2. For example, [0, 4, a, b, c,
        // d] yields the hex of a b c d as the entity's data.
        int dataCount = readBuf[1];
        char[] data = new char[dataCount];
        for (int i = 0; i < dataCount; i++) {
            data[i] = readBuf[2 + i];
        }
        t.setData(StringUtility.chars2HexString(data, data.length));
        return t;
    }


    /**
     * Writes one 4-entry block at writePtr. Empty data returns false before any tag access, and a
     * missing tag throws RFIDNotFoundException.
     */
    @Override
    public synchronized boolean write(int writePtr, String data)
            throws RFIDNotFoundException {
        if (StringUtility.isEmpty(data))
            return false;
        ISO15693Entity t = inventory();
        if (t == null){
            throw new RFIDNotFoundException();
        }

        // one block of 4 bytes; shorter data is right-aligned
        char[] cs = StringUtility.hexString2Chars(data);
        // Input longer than 4 entries is cut to its first 4. With 2 entries x y, pos is 2 and dst
        // becomes 0 0 x y.
        char[] dst = new char[4];
        if (cs.length >= 4) {
            for (int i = 0; i < 4; i++)
                dst[i] = cs[i];
        } else {
            int pos = 4 - cs.length;
            for (int i = 0; i < cs.length; i++)
                dst[i+pos] = cs[i];
        }

        int result;
        char[] uid = t.getOriginalUID();
        // TI2048 tags use flag 4. Every other type, including an unrecognised one with an empty
        // type, uses flag 0.
        if (t.getType().equals(TagType.ICODE2.toString()))
            result = getDeviceAPI().ISO15693_write_sm(0, uid, (char)0x00, writePtr, 1, dst, 4);
        else if (t.getType().equals(TagType.TI2048.toString()))
            result = getDeviceAPI().ISO15693_write_sm(4, uid, (char)0x00, writePtr, 1, dst, 4);
        else if (t.getType().equals(TagType.STLRIS64K.toString()))
            result = getDeviceAPI().ISO15693_write_sm(0, uid, (char)0x00, writePtr, 1, dst, 4);
        else
            result = getDeviceAPI().ISO15693_write_sm(0, uid, (char)0x00, writePtr, 1, dst, 4);


        if (result != 0) {
            Log.e(TAG, "write() err:" + result);
            return false;
        }
        return true;
    }

    /**
     * The decimal text of afi is parsed as hexadecimal, so writeAFI(12) sends 0x12 (18) and
     * writeAFI(255) sends 0x255 (597). A missing tag then throws RFIDNotFoundException.
     */
    @Override
    public synchronized boolean writeAFI(int afi) throws RFIDNotFoundException {
        char[] buffer = new char[1];
        int value = Integer.parseInt(""+afi, 16);
        SimpleRFIDEntity t = inventory();
        if (t == null)
            throw new RFIDNotFoundException();

        int result;
        // Flag 0x04 is used for TI2048 and 0x00 for everything else; a non-zero native result
        // returns false.
        if (t.getType().equals(TagType.ICODE2.toString()))
            result = getDeviceAPI().ISO15693_writeAFI((char)0x00, buffer, (char)0, value);
        else if (t.getType().equals(TagType.TI2048.toString()))
            result = getDeviceAPI().ISO15693_writeAFI((char)0x04, buffer, (char)0, value);
        else if (t.getType().equals(TagType.STLRIS64K.toString()))
            result = getDeviceAPI().ISO15693_writeAFI((char)0x00, buffer, (char)0, value);
        else
            result = getDeviceAPI().ISO15693_writeAFI((char)0x00, buffer, (char)0, value);

        if (result != 0) {
            Log.e(TAG, "writeAFI() err:" + result);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean writeDSFID(int dsfid) throws RFIDNotFoundException {
        char[] buffer = new char[1];
        // Uses the same hex reading as writeAFI, so writeDSFID(10) sends 0x10 (16).
        int value = Integer.parseInt(""+dsfid, 16);
        SimpleRFIDEntity t = inventory();
        if (t == null)
            throw new RFIDNotFoundException();

        int result;
        if (t.getType().equals(TagType.ICODE2.toString()))
            result = getDeviceAPI().ISO15693_writeDSFID((char)0x00, buffer, (char)0, value);
        else if (t.getType().equals(TagType.TI2048.toString()))
            result = getDeviceAPI().ISO15693_writeDSFID((char)0x04, buffer, (char)0, value);
        else if (t.getType().equals(TagType.STLRIS64K.toString()))
            result = getDeviceAPI().ISO15693_writeDSFID((char)0x00, buffer, (char)0, value);
        else
            result = getDeviceAPI().ISO15693_writeDSFID((char)0x00, buffer, (char)0, value);

        if (result != 0) {
            Log.e(TAG, "writeDSFID() err:" + result);
            return false;
        }
        return true;
    }

    /**
     * Needs a tag from inventory, then locks the DSFID with zero flags; the native result code
     * alone decides the return value.
     */
    @Override
    public synchronized boolean lockDSFID() throws RFIDNotFoundException {
        char[] buffer = new char[1];
        SimpleRFIDEntity t = inventory();
        if (t == null)
            throw new RFIDNotFoundException();

        int result;
        if (t.getType().equals(TagType.STLRIS64K.toString()))
            result = getDeviceAPI().ISO15693_lockDSFID((char)0x00, buffer, (char)0);
        else
            result = getDeviceAPI().ISO15693_lockDSFID((char)0x00, buffer, (char)0);

        if (result != 0) {
            Log.e(TAG, "LockDSFID() err:" + result);
            return false;
        }
        return true;
    }

    /**
     * Multi-block read. readCount is capped at 10 blocks before the native call. The response
     * layout (status, count, then data from index 2) matches the single-block read.
     */
    @Override
    public synchronized ISO15693Entity read(int readPtr, int readCount)
            throws RFIDReadFailureException {
        ISO15693Entity t = inventory();
        if (t == null)
            return null;
        char[] uid = t.getOriginalUID();
        char[] readBuf;

        if(readCount > 10){
            readCount = 10;
        }

        if (t.getType().equals(TagType.EM4033.toString())) {
            return t;
        }

        if (t.getType().equals(TagType.STLRIS64K.toString()))
            readBuf = getDeviceAPI().ISO15693_read_sm_ex(0, uid, (char)uid.length, readPtr, readCount);
        else
            readBuf = getDeviceAPI().ISO15693_read_sm_ex(0, uid, (char)uid.length, readPtr, readCount);

        if (readBuf[0] != 0) {
            Log.e(TAG, "read() err:" + readBuf[0]);
            throw new RFIDReadFailureException();
        }
        int dataCount = readBuf[1];
        char[] data = new char[dataCount];
        for (int i = 0; i < dataCount; i++) {
            data[i] = readBuf[2 + i];
        }
        t.setData(StringUtility.chars2HexString(data, data.length));
        return t;
    }

    /**
     * Writes writeCount blocks of 4 entries each, capped at 10 blocks. Data longer than
     * writeCount*4 entries is truncated. A negative writeCount makes the array allocation throw
     * NegativeArraySizeException.
     */
    @Override
    public synchronized boolean write(int writePtr, int writeCount,
                                      String data) throws RFIDNotFoundException {
        if (StringUtility.isEmpty(data))
            return false;
        ISO15693Entity t = inventory();
        if (t == null){
            throw new RFIDNotFoundException();
        }
        if(writeCount > 10){
            writeCount = 10;
        }

        char[] cs = StringUtility.hexString2Chars(data);
        char[] dst = new char[writeCount*4];

        if (cs.length >= writeCount*4) {
            for (int i = 0; i < writeCount*4; i++)
                dst[i] = cs[i];
        } else {
            // a trailing partial block is right-aligned within its 4 bytes
            int n = cs.length % 4;

            for (int i = 0; i < cs.length - n; i++)
                dst[i] = cs[i];

            if(n > 0){
                if( n == 1){
                    dst[cs.length-1+3] = cs[cs.length - 1];
                }else if(n==2){
                    dst[cs.length-2+3] = cs[cs.length - 1];
                    dst[cs.length-2+2] = cs[cs.length - 2];
                }else if(n == 3){
                    dst[cs.length-3+3] = cs[cs.length - 1];
                    dst[cs.length-3+2] = cs[cs.length - 2];
                    dst[cs.length-3+1] = cs[cs.length - 3];
                }
            }
        }

        int result;
        char[] uid = t.getOriginalUID();
        // TI2048 uses flag 4 and the others use 0. The UID length is passed explicitly, and the
        // byte count is always writeCount*4.
        if (t.getType().equals(TagType.ICODE2.toString()))
            result = getDeviceAPI().ISO15693_write_sm_ex(0, uid, (char)uid.length, writePtr, writeCount, dst, writeCount*4);
        else if (t.getType().equals(TagType.TI2048.toString()))
            result = getDeviceAPI().ISO15693_write_sm_ex(4, uid, (char)uid.length, writePtr, writeCount, dst, writeCount*4);
        else if (t.getType().equals(TagType.STLRIS64K.toString()))
            result = getDeviceAPI().ISO15693_write_sm_ex(0, uid, (char)uid.length, writePtr, writeCount, dst, writeCount*4);
        else
            result = getDeviceAPI().ISO15693_write_sm_ex(0, uid, (char)uid.length, writePtr, writeCount, dst, writeCount*4);
        if (result != 0) {
            Log.e(TAG, "write() err:" + result);
            return false;
        }
        return true;
    }



}
