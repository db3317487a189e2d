package com.rscja.team.qcom.deviceapi;

import android.util.Log;

/**
 * Polls the module's message status every 20 ms while the device is running. It stops once the
 * worker thread calls setRunning(false).
 */
class MessagePollThread extends Thread {
	private final FingerprintDevice fpDevice;
	int mode = 0;

	public MessagePollThread(FingerprintDevice fpDevice, int mode) {
		this.fpDevice = fpDevice;
		this.mode = mode;
	}

	@Override
	public void run() {
		int lastStatus = 0;
		while (fpDevice.isRunning()) {
			int status = fpDevice.getMorpho().MorphoFingerMessage();
			// A status of -1 is never reported. Repeats of the previous status are suppressed, and
			// because lastStatus starts at 0, an initial 0 is never sent.
			if (status != -1) {
				if (lastStatus != status) {
					lastStatus = status;
					fpDevice.notifyStatus(lastStatus, mode);
					if (fpDevice.isDebugEnabled())
						Log.i("DeviceAPI_Fingerprint", "MorphoMessage  isstatus="
								+ lastStatus);
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
