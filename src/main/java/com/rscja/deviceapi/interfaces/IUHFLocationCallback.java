package com.rscja.deviceapi.interfaces;

/**
 * 定位标签回调: value 越大标签越近
 */
public interface IUHFLocationCallback {
    void getLocationValue(int value);
}
