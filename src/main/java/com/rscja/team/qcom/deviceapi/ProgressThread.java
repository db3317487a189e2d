/*
 * Polls the sensor's upload progress every 100 ms and posts each reading as a progress message
 * while the device is capturing and not cancelled. It stops once ImageCaptureThread clears the
 * capturing flag or a cancel is seen.
 */
package com.rscja.team.qcom.deviceapi;

import android.os.SystemClock;

import com.rscja.team.qcom.util.DebugLog;

class ProgressThread extends Thread {
	private final TlkFingerprintDevice fpDevice;

	ProgressThread(TlkFingerprintDevice fingerprintDevice) {
		this.fpDevice = fingerprintDevice;
	}

	@Override
	public void run() {
		while (TlkFingerprintDevice.isCapturing(fpDevice) && !TlkFingerprintDevice.isCancelled(fpDevice)) {
			int progress = fpDevice.getDevice().DAJfingerUPImageProgress();
			DebugLog.log(TlkFingerprintDevice.getLogTag(fpDevice), "Progress =" + progress);
			// 3 表示进度
			TlkFingerprintDevice.sendMessage(fpDevice, 3, progress, null);
			SystemClock.sleep(100);
		}

	}

}
