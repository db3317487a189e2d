/*
 * a() returns the BarcodeSymbolUtility_mtk singleton itself, so both lookups share one
 * switch-based name table.
 */
package com.rscja.team.qcom.a;

import com.rscja.deviceapi.interfaces.IBarcodeSymbolUtility;
import com.rscja.team.mtk.barcode.BarcodeSymbolUtility_mtk;

/**
 * qcom 的码制名称: 与 BarcodeSymbolUtility_mtk 相同, 交给它
 */
public class c {
    public static IBarcodeSymbolUtility a() {
        return BarcodeSymbolUtility_mtk.getInstance();
    }
}
