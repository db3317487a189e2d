/*
 * Three link states, reported by getConnectStatus and through ConnectionStatusCallback.
 */
package com.rscja.deviceapi.interfaces;

/**
 * 连接状态
 */
public enum ConnectionStatus {
    CONNECTED, CONNECTING, DISCONNECTED
}
