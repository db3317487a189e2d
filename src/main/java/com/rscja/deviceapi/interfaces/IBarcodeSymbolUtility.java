/*
 * Maps a numeric symbology code to its name, such as BarcodeEntity holds.
 */
package com.rscja.deviceapi.interfaces;

/**
 * 码制名称
 */
public interface IBarcodeSymbolUtility {
    String getBarcodeName(int codeId);
}
