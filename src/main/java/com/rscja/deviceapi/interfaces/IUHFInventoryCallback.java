/*
 * Single-method listener that receives a UHFTAGInfo through callback().
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * 盘点标签回调
 */
public interface IUHFInventoryCallback {
    void callback(UHFTAGInfo uhftagInfo);
}
