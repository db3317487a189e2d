package com.rscja.deviceapi.interfaces;

/**
 * 通过 Android 串口连接的 UHF 读写器
 */
public interface IUHFOfAndroidUart {
}
