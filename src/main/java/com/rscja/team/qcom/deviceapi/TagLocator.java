package com.rscja.team.qcom.deviceapi;

import android.content.Context;
import android.os.Handler;

import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUhfBle;

/**
 * 标签定位: RssiSampleThread averages the RSSI of the tags the reader buffers during an
 * inventory, RssiHandler turns it into a value for locationCallback on the main thread.
 */
class TagLocator {
    final Handler handler;
    int locationValue;
    final IUHFLocationCallback locationCallback;
    volatile boolean running;
    final IUhfBle bufferListReader;
    final IUhfBle tagReader;
    private RssiSampleThread sampleThread;

    TagLocator(Context context, IUhfBle reader, IUHFLocationCallback callback) {
        handler = new RssiHandler(this, context);
        bufferListReader = reader;
        tagReader = reader;
        locationCallback = callback;
    }

    void start() {
        running = true;
        sampleThread = new RssiSampleThread(this);
        sampleThread.start();
    }

    void stop() {
        running = false;
        try {
            sampleThread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        locationValue = 0;
    }

    /**
     * -90 dBm or weaker gives 0, -30 dBm or stronger 100, linear in between.
     */
    int rssiToValue(float rssi) {
        return (int) Math.min(100, (rssi + 90) * 100 / 60);
    }
}
