/*
 * Translates a numeric symbology id into its display name through one switch over the INT_ and
 * STR_ constants statically imported from com.rscja.barcode.BarcodeSymbolUtility. The mapping is
 * exposed through an eager singleton. The class holds no state, so the same id always yields the
 * same answer and lookups need no locking.
 */
package com.rscja.team.mtk.barcode;

import static com.rscja.barcode.BarcodeSymbolUtility.*;

import com.rscja.deviceapi.interfaces.IBarcodeSymbolUtility;

/**
 * 码制名称: 每个 INT_ 码对应 BarcodeSymbolUtility 中同名的 STR_ 名称, 未知的码为 null
 */
public class BarcodeSymbolUtility_mtk implements IBarcodeSymbolUtility {
    /**
     * Created at class load, so getInstance never returns null.
     */
    private static final BarcodeSymbolUtility_mtk instance = new BarcodeSymbolUtility_mtk();

    public static BarcodeSymbolUtility_mtk getInstance() {
        return instance;
    }

    @Override
    public String getBarcodeName(int codeId) {
        // Case labels must be compile-time constants with distinct values, so a duplicated INT_
        // value in BarcodeSymbolUtility would stop this class from compiling. The switch covers 53
        // ids, and each maps to the STR_ constant with the same suffix; for example, INT_QR gives
        // STR_QR.
        switch (codeId) {
            case INT_AZTEC: return STR_AZTEC;
            case INT_CODABAR: return STR_CODABAR;
            case INT_CODE11: return STR_CODE11;
            case INT_CODE128: return STR_CODE128;
            case INT_CODE39: return STR_CODE39;
            case INT_CODE93: return STR_CODE93;
            case INT_EAN8: return STR_EAN8;
            case INT_EAN13: return STR_EAN13;
            case INT_MAXICODE: return STR_MAXICODE;
            case INT_MICROPDF: return STR_MICROPDF;
            case INT_PDF417: return STR_PDF417;
            case INT_UPCA: return STR_UPCA;
            case INT_UPCE0: return STR_UPCE0;
            case INT_US_POSTALS1: return STR_US_POSTALS1;
            case INT_JAPOST: return STR_JAPOST;
            case INT_IATA: return STR_IATA;
            case INT_AIM_128: return STR_AIM_128;
            case INT_QR: return STR_QR;
            case INT_GRIDMATRIX: return STR_GRIDMATRIX;
            case INT_POSTAL_4I: return STR_POSTAL_4I;
            case INT_CODE32: return STR_CODE32;
            case INT_PLANET: return STR_PLANET;
            case INT_KOREAPOST: return STR_KOREAPOST;
            case INT_CANPOST: return STR_CANPOST;
            case INT_MSI: return STR_MSI;
            case INT_TELEPEN: return STR_TELEPEN;
            case INT_DUTCHPOST: return STR_DUTCHPOST;
            case INT_BPO: return STR_BPO;
            case INT_AUSPOST: return STR_AUSPOST;
            case INT_CODABLOCK: return STR_CODABLOCK;
            case INT_TLCODE39: return STR_TLCODE39;
            case INT_HANXIN: return STR_HANXIN;
            case INT_DATAMATRIX: return STR_DATAMATRIX;
            case INT_NEC_2_OF_5: return STR_NEC_2_OF_5;
            case INT_CHINAPOST: return STR_CHINAPOST;
            case INT_DISCRETE_2_OF_5: return STR_DISCRETE_2_OF_5;
            case INT_INTERLEAVED_2_OF_5: return STR_INTERLEAVED_2_OF_5;
            case INT_TRIOPTIC: return STR_TRIOPTIC;
            case INT_MICRO_QR: return STR_MICRO_QR;
            case INT_CODE_16K: return STR_CODE_16K;
            case INT_GS1_128: return STR_GS1_128;
            case INT_UPC_D: return STR_UPC_D;
            // EAN_128 and GS1_128 are separate labels, so their INT_ values differ and each
            // returns its own name.
            case INT_EAN_128: return STR_EAN_128;
            case INT_GS1_DataBar: return STR_GS1_DataBar;
            case INT_GS1_DataBar_Limited: return STR_GS1_DataBar_Limited;
            case INT_GS1_DataBar_Expanded: return STR_GS1_DataBar_Expanded;
            case INT_USPS4CB: return STR_USPS4CB;
            case INT_UPC_E1: return STR_UPC_E1;
            case INT_INFOMAIL: return STR_INFOMAIL;
            case INT_CODABLOCK_A: return STR_CODABLOCK_A;
            case INT_CODE49: return STR_CODE49;
            case INT_MATRIX25: return STR_MATRIX25;
            case INT_CUSTOM_GS1_DATAMATRIX: return STR_CUSTOM_GS1_DATAMATRIX;
            // Any id outside the 53 cases, such as a code added to BarcodeSymbolUtility but not
            // listed here, yields null, so callers must handle a missing name.
            default: return null;
        }
    }
}
