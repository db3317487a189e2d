/*
 * Eagerly created singleton that owns one BarcodeDecoderImpl; every getBarcodeDecoder call returns
 * that same instance, so all callers share one decoder.
 */
package com.rscja.team.mtk.barcode;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.team.qcom.deviceapi.BarcodeDecoderImpl;

/**
 * 条码设备 Factory: 一个扫描头, 一个解码器
 */
public class BarcodeFactory_mtk {
    private static final BarcodeFactory_mtk instance = new BarcodeFactory_mtk();
    private final BarcodeDecoder decoder = new BarcodeDecoderImpl();

    public static BarcodeFactory_mtk getInstance() {
        return instance;
    }

    public BarcodeDecoder getBarcodeDecoder() {
        return decoder;
    }
}
