package com.rscja.deviceapi.interfaces;

/**
 * GPIO 状态回调
 */
public interface IUHFGPIOStateCallback {
}
