/*
 * Hands out one shared factory whose getBarcodeDecoder picks a decoder by a_2.b().e(). A value of
 * 2 returns b.c().a(), 1 returns the decoder from BarcodeFactory_mtk, and any other value returns
 * null, so callers must check the result.
 */
package com.rscja.barcode;

import a.a.a_2;

import com.rscja.team.mtk.barcode.BarcodeFactory_mtk;
import com.rscja.team.qcom.a.b;

/**
 * <p>功能：条码设备 Factory</p>
 */
public class BarcodeFactory {
    private static BarcodeFactory barcodeFactory = new BarcodeFactory();

    private BarcodeFactory() {}

    public static BarcodeFactory getInstance(){
        return barcodeFactory;
    }

    public BarcodeDecoder getBarcodeDecoder(){

        if(a_2.b().e()==2){

            return b.c().a();
        }else if (a_2.b().e() == 1) {

            return BarcodeFactory_mtk.getInstance().getBarcodeDecoder();
        }
        return null;
    }
}
