/*
 * Watchdog that stops the capture once the configured time has passed while the device is still
 * running; if the running flag clears first, it exits without acting.
 */
package com.rscja.team.qcom.deviceapi;

import android.util.Log;

class TimeoutThread extends Thread {
	private final FingerprintDevice fpDevice;
	int timeoutMs = 0;
	long startTime;

	public TimeoutThread(FingerprintDevice fpDevice, int timeoutSeconds) {
		// The clock starts at construction, not at start, so any delay before start counts against
		// the timeout; for example, 10 seconds become 10000 ms, checked about every 50 ms.
		startTime = System.currentTimeMillis();
		this.fpDevice = fpDevice;
		this.timeoutMs = timeoutSeconds * 1000;
	}

	@Override
	public void run() {
		if (fpDevice.isDebugEnabled())
			Log.i("DeviceAPI_Fingerprint","开始超时时间线程 runing=" + fpDevice.isRunning());
		while (fpDevice.isRunning()) {

			if (System.currentTimeMillis() - startTime > timeoutMs) {
				if (fpDevice.isDebugEnabled())
					Log.i("DeviceAPI_Fingerprint","已经超时停止采集TimeOutThread====>  stopPtCapture="
							);

				fpDevice.stopCapture();
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		if (fpDevice.isDebugEnabled())
			Log.i("DeviceAPI_Fingerprint","指纹采集成功,停止超时时间线程 runing="
					+ fpDevice.isRunning());

	}

}
