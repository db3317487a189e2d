package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.BluetoothReader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Where BtDataCallback puts the bytes the device sends: into dataBuffer while a command waits
 * for its reply (cacheData), otherwise to dataChangeListener.
 */
class BluetoothDataHandler {
    volatile boolean cacheData;
    final BlockingQueue<Byte> dataBuffer = new LinkedBlockingQueue<>();
    volatile BluetoothReader.OnDataChangeListener dataChangeListener;
    volatile boolean connected;
}
