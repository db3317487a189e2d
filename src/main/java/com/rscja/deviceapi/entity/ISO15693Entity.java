/*
 * Adds UID forms and AFI/DSFID to SimpleRFIDEntity: the two UID arrays are fixed at construction,
 * while AFI and DESFID start null and are set later.
 */
package com.rscja.deviceapi.entity;

/**
 * ISO 15693 标签: 显示用的 UID (字节倒序), 原始 UID, AFI 和 DSFID
 */
public class ISO15693Entity extends SimpleRFIDEntity {
    /**
     * Stored and returned as the same array, not a copy, so edits by any holder are visible to
     * all.
     */
    private final char[] originalUID;
    private final byte[] uidBytes;
    private String AFI;
    private String DESFID;

    public ISO15693Entity(String id, String type, char[] originalUID, byte[] uidBytes) {
        super(id, type);
        this.originalUID = originalUID;
        this.uidBytes = uidBytes;
    }

    public char[] getOriginalUID() {
        return originalUID;
    }

    public byte[] getUidBytes() {
        return uidBytes;
    }

    public String getAFI() {
        return AFI;
    }

    public void setAFI(String AFI) {
        this.AFI = AFI;
    }

    public String getDESFID() {
        return DESFID;
    }

    public void setDESFID(String DESFID) {
        this.DESFID = DESFID;
    }
}
