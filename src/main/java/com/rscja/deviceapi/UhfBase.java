package com.rscja.deviceapi;

/**
 * UHF 读写器基类
 */
public class UhfBase {
    public UhfBase() {}
}
