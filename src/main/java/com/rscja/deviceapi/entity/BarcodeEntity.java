/*
 * Immutable result of one scan; all three values are fixed by the constructor.
 */
package com.rscja.deviceapi.entity;

/**
 * 一次扫描的结果: 结果码 (BarcodeDecoder.DECODE_*), 条码数据和码制名称 (成功时)
 */
public class BarcodeEntity {
    private final int resultCode;
    private final String barcodeData;
    /**
     * Nothing here ties the data or the name to the result code, so both may be set whatever the
     * code is.
     */
    private final String barcodeName;

    public BarcodeEntity(int resultCode, String barcodeData, String barcodeName) {
        this.resultCode = resultCode;
        this.barcodeData = barcodeData;
        this.barcodeName = barcodeName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public String getBarcodeName() {
        return barcodeName;
    }
}
