/*
 * One abstract method, so a lambda can implement it, as the example does.
 */
package com.rscja.deviceapi.interfaces;

/**
 * 连接状态回调
 */
public interface ConnectionStatusCallback<T> {
    void getStatus(ConnectionStatus connectionStatus, T device);
}
