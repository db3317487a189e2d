/*
 * Sends a byte array to the device in the background and reports the result with mode 5, after
 * starting the status poller and optional watchdog. Clearing the running flag at the end stops
 * those helpers.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.utility.StringUtility;

class SendDataThread extends Thread {
	private final FingerprintDevice fpDevice;
	byte[] data;

	public SendDataThread(FingerprintDevice fpDevice, byte[] data) {
		this.fpDevice = fpDevice;
		this.data = data;
	}

	public boolean transmit(byte[] data) {
		// 设置为采集状态
		fpDevice.setCaptureState('\u0100');

		byte[] reply = fpDevice
				.transmitData(fpDevice.getHandle(), data, data.length);
		// The whole reply is read as one integer status; only 0 counts as success, and that status
		// is also posted as a message before returning.
		int status = StringUtility.bytesToInt(reply);
		fpDevice.notifyStatus(status, 5);
		if (status == 0)
			return true;
		return false;

	}

	@Override
	public void run() {
		MessagePollThread poll = new MessagePollThread(fpDevice, 5);
		poll.start();
		if (fpDevice.getTimeoutSeconds() > 0) {
			TimeoutThread timeout = new TimeoutThread(fpDevice,
					fpDevice.getTimeoutSeconds());
			timeout.start();
		}

		boolean result = transmit(data);
		if (result) {
			fpDevice.notifyComplete(true, "", "", null,
					fpDevice.getSuccessStatus(), 5);
		} else {
			fpDevice.notifyComplete(false, "", "", null,
					fpDevice.getErrorStatus(), 5);
		}
		fpDevice.setRunning(false);
	}
}
