/*
 * Singleton whose a() returns the decoder held by BarcodeFactory_mtk, so this class and the mtk
 * factory hand out one shared decoder instance.
 */
package com.rscja.team.qcom.a;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.team.mtk.barcode.BarcodeFactory_mtk;

/**
 * qcom 的条码 Factory: 与 BarcodeFactory_mtk 相同, 交给它
 */
public class b {
    private static final b instance = new b();

    public static b c() {
        return instance;
    }

    public BarcodeDecoder a() {
        return BarcodeFactory_mtk.getInstance().getBarcodeDecoder();
    }
}
