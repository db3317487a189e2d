/*
 * Turns RSSI reports from the sampling thread into a location value on the main looper and hands
 * it to the locator's callback. Message 0 carries a new average, message 1 is a decay step, and
 * message 2 marks a window with no reading.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class RssiHandler extends Handler {
    final TagLocator locator;

    public RssiHandler(TagLocator locator, Context context) {
        super(context.getMainLooper());
        this.locator = locator;
    }

    @Override
    public void handleMessage(Message msg) {
        // A fresh reading cancels any pending decay step. Decay starts again only after 1 s passes
        // without another reading.
        if (msg.what == 0) {
            locator.handler.removeMessages(1);
            locator.locationValue = locator.rssiToValue(((Float) msg.obj).floatValue());
            if (locator.locationValue < 0) {
                locator.locationValue = 0;
            }
            if(locator.locationCallback != null){
                locator.locationCallback.getLocationValue(locator.locationValue);
            }
            locator.handler.sendEmptyMessageDelayed(1, 1000L);
        } else if (msg.what==1) {
            // let the value decay while no new RSSI arrives
            locator.locationValue = locator.locationValue - 4;
            if (locator.locationValue < 0) {
                locator.locationValue = 0;
            }
            if(locator.locationCallback != null){
                locator.locationCallback.getLocationValue(locator.locationValue);
            }
            // The value drops by 4 every 100 ms until it reaches 0. For example, 10 gives 6, then
            // 2, then 0, and then the steps stop.
            if (locator.locationValue>0) {
                locator.handler.sendEmptyMessageDelayed(1, 100L);
            }
        } else if (msg.what == 2&&locator.locationCallback!=null) {
            // no RSSI in the last window: 0, unless a pending decay is still bringing the value down
            if (!locator.handler.hasMessages(1)) {
                locator.locationCallback.getLocationValue(0);
            }
        }
    }
}
