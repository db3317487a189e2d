/*
 * Polls the locator's tag reader while its running flag is set and collects tags that carry a
 * usable RSSI. Every 500 ms it posts the window's average to the locator's handler as message 0,
 * or message 2 if no reading arrived. Reads go through bufferListReader when it is set, and
 * otherwise fetch one tag at a time from tagReader.
 */
package com.rscja.team.qcom.deviceapi;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.NumberUtil;

import java.util.ArrayList;
import java.util.List;

class RssiSampleThread extends Thread {
    final TagLocator locator;

    RssiSampleThread(TagLocator locator) {
        this.locator = locator;
    }

    @Override
    public void run() {
        List<UHFTAGInfo> samples = new ArrayList<>();
        long windowStart = SystemClock.uptimeMillis();
        while (locator.running) {
            if (locator.bufferListReader != null) {
                List<UHFTAGInfo> list = locator.bufferListReader.readTagFromBufferList_EpcTidUser();
                // Sleeping 1 ms after an empty read keeps the loop from spinning at full speed.
                if (null == list || list.size() <= 0) {
                    SystemClock.sleep(1L);
                } else {
                    for (UHFTAGInfo tagInfo : list) {
                        // Tags with an empty or "N/A" RSSI carry no reading and are dropped.
                        if (!TextUtils.isEmpty(tagInfo.getRssi()) && !tagInfo.getRssi().equals("N/A")) {
                            samples.add(tagInfo);
                        }
                    }
                }
            } else {
                UHFTAGInfo info = locator.tagReader.readTagFromBuffer();
                if (info != null) {
                    if (!TextUtils.isEmpty(info.getRssi()) && !info.getRssi().equals("N/A")) {
                        samples.add(info);
                    }
                } else {
                    SystemClock.sleep(1L);
                }
            }
            // every 500 ms report the average RSSI of the collected tags
            if (SystemClock.uptimeMillis() - windowStart >= 500L) {
                // The window is checked only after a read returns, so a report can come somewhat
                // later than 500 ms.
                if (samples.size() > 0) {
                    float sum = 0;
                    for (int i = 0; i < samples.size(); i++) {
                        sum += Float.parseFloat(samples.get(i).getRssi());
                    }
                    // For example, readings -60.5 and -61.5 sum to -122.0 and average -61.0, which
                    // is then passed through NumberUtil.round with 2.
                    float rssi = sum / samples.size();
                    rssi = NumberUtil.round(2, rssi);
                    Message m = locator.handler.obtainMessage(0, rssi);
                    locator.handler.sendMessage(m);
                } else {
                    Message m = locator.handler.obtainMessage(2, 0.0f);
                    locator.handler.sendMessage(m);
                }
                // The next window starts now, so time spent averaging and posting does not count
                // toward it.
                windowStart = SystemClock.uptimeMillis();
                samples.clear();
            }
        }
    }
}
