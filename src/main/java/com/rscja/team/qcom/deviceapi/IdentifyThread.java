/*
 * Runs one fingerprint identification in the background. run starts a status poller and, when a
 * timeout is configured, a watchdog, then blocks in identify and reports the outcome with mode 4.
 * Clearing the running flag at the end is what makes the poller and watchdog loops exit.
 */
package com.rscja.team.qcom.deviceapi;

import android.util.Log;

class IdentifyThread extends Thread {
	private final FingerprintDevice fpDevice;

	IdentifyThread(FingerprintDevice fpDevice) {
		this.fpDevice = fpDevice;
	}

	public String[] identify() {
		// 设置为采集状态
		fpDevice.setCaptureState('\u0100');
		String[] strId = fpDevice.identifyFinger( fpDevice.getHandle());

		// A two-element reply is a match, later read as an integer id in slot 0 and a string in
		// slot 1; any other reply carries an error status in slot 0.
		if (strId.length == 2) {
			if (fpDevice.isDebugEnabled())
				Log.i("DeviceAPI_Fingerprint","ThreadIdentification 11");
			fpDevice.notifyStatus(0, 4);
			return strId;
		} else {
			if (fpDevice.isDebugEnabled())
				Log.i("DeviceAPI_Fingerprint","ThreadIdentification 22");
			int nStatus = Integer.parseInt(strId[0]);
			fpDevice.notifyStatus(nStatus, 4);
			return null;
		}
	}

	@Override
	public void run() {

		MessagePollThread poll = new MessagePollThread(fpDevice, 4);
		poll.start();
		if (fpDevice.getTimeoutSeconds() > 0) {
			TimeoutThread timeout = new TimeoutThread(fpDevice,
					fpDevice.getTimeoutSeconds());
			timeout.start();
		}
		String[] result = identify();
		if (fpDevice.isDebugEnabled())
			Log.i("DeviceAPI_Fingerprint","getData()执行完成");
		if (result == null) {
			fpDevice.notifyComplete(false, "", "", null,
					fpDevice.getIdentifyErrorStatus(), 4);
		} else {
			fpDevice.notifyComplete(true, result[0], result[1], null,
					fpDevice.getSuccessStatus(), 4);
		}
		fpDevice.setRunning(false);

	}

}
