package com.rscja.deviceapi;

/**
 * URx 读写器 (网口, USB) 的共同父类
 */
public class UhfBase {
}
