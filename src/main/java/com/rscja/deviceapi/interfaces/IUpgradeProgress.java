/*
 * Listener with an int progress call and a String message call.
 */
package com.rscja.deviceapi.interfaces;

/**
 * 升级进度回调
 */
public interface IUpgradeProgress {
    void progress(int progress);

    void mesage(String message);
}
