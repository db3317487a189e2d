package com.rscja.team.qcom.a;

import com.rscja.deviceapi.interfaces.IBarcodeUtility;
import com.rscja.team.mtk.barcode.BarcodeUtility_mtk;

/**
 * qcom 的扫描服务设置: 与 BarcodeUtility_mtk 相同, 交给它
 */
public class d {
    public static IBarcodeUtility a() {
        return BarcodeUtility_mtk.getInstance();
    }
}
