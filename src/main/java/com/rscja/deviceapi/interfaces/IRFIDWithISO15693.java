/*
 * ISO 15693 reader contract: inventory and read return an ISO15693Entity, while writes and the
 * AFI/DSFID writes and locks return success flags. Read failure throws RFIDReadFailureException,
 * writes and locks throw RFIDNotFoundException, and the genericFunction pair exchanges raw char
 * buffers.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.ISO15693Entity;
import com.rscja.deviceapi.exception.RFIDNotFoundException;
import com.rscja.deviceapi.exception.RFIDReadFailureException;

/**
 * ISO 15693 标签操作
 */
public interface IRFIDWithISO15693 {
    char[] genericFunction(char param1, char[] databuf, char param3);

    char[] genericFunction_ex(char command, char param1, char[] databuf, int len);

    ISO15693Entity inventory();

    ISO15693Entity read(int readPtr) throws RFIDReadFailureException;

    /**
     * readCount adds a length to the single-pointer read above.
     */
    ISO15693Entity read(int readPtr, int readCount) throws RFIDReadFailureException;

    boolean write(int writePtr, String data) throws RFIDNotFoundException;

    boolean write(int writePtr, int writeCount, String data) throws RFIDNotFoundException;

    boolean writeAFI(int afi) throws RFIDNotFoundException;

    boolean lockAFI() throws RFIDNotFoundException;

    boolean writeDSFID(int dsfid) throws RFIDNotFoundException;

    boolean lockDSFID() throws RFIDNotFoundException;
}
