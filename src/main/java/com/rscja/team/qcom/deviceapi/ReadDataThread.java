/*
 * Reads stored fingerprint data from the device in the background and reports it with mode 3. run
 * starts the status poller and optional watchdog, calls parseResponse, and reports completion with
 * the status that parseResponse chose. It then clears the running flag so the helper threads stop.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.utility.StringUtility;

import java.util.Arrays;

class ReadDataThread extends Thread {
	private final FingerprintDevice fpDevice;
	char flag = 0;
	int resultCode;

	ReadDataThread(FingerprintDevice fpDevice, boolean isEnd) {
		this.fpDevice = fpDevice;
		this.resultCode = fpDevice.getErrorStatus();
		if (isEnd)
			this.flag = 1;
		else
			this.flag = 0;
	}

	private byte[] parseResponse(char isEnd) {
		// 设置为采集状态
		fpDevice.setCaptureState('\u0100');
		byte[] recvBuffer = fpDevice.readFingerData(
				fpDevice.getHandle(), isEnd);
		// The reply begins with a four-byte status: 0 is success and any negative or positive
		// value is a failure; only success carries data.
		int status = StringUtility.bytesToInt(Arrays.copyOfRange(recvBuffer, 0, 4));
		if (status < 0) {
			resultCode = fpDevice.getErrorStatus();
			fpDevice.notifyStatus(status, 3);
			return null;
		} else if (status == 0) {

			resultCode = fpDevice.getSuccessStatus();
			fpDevice.notifyStatus(status, 3);
			// 第4到8字节为数据长度
			status = StringUtility.bytesToInt(Arrays.copyOfRange(recvBuffer, 4, 8));
			// Bytes 4 to 7 give the payload length and the payload starts at byte 8; for example,
			// a length of 512 returns bytes 8 to 519.
			return Arrays.copyOfRange(recvBuffer, 8, 8 + status);
		} else {
			resultCode = fpDevice.getErrorStatus();
			fpDevice.notifyStatus(status, 3);
			return null;
		}
	}

	@Override
	public void run() {
		MessagePollThread poll = new MessagePollThread(fpDevice, 3);
		poll.start();
		if (fpDevice.getTimeoutSeconds() > 0) {
			TimeoutThread timeout = new TimeoutThread(fpDevice,
					fpDevice.getTimeoutSeconds());
			timeout.start();
		}
		byte[] result = parseResponse(flag);
		if (result == null) {
			fpDevice.notifyComplete(false, "", "", result,resultCode,3);
		} else {
			fpDevice.notifyComplete(true, "", "", result,resultCode,3);
		}
		fpDevice.setRunning(false);
	}
}
