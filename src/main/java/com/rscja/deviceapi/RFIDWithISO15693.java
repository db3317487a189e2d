package com.rscja.deviceapi;

/**
 * ISO 15693 标签; 操作见 RFIDWithISO15693Impl
 */
public class RFIDWithISO15693 {

    /**
     * 标签类型, 由 UID 的厂商码判断
     */
    public enum TagType {
        ICODE2, EM4033, STLRIS64K, TI2048
    }
}
