/*
 * Follows the same flow as the stored-data reader, but the reply comes from readRawData. It starts
 * the mode-3 status poller and optional watchdog, parses one reply, and reports completion with
 * the chosen status. It then clears the running flag that keeps the helper threads alive.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.utility.StringUtility;

import java.util.Arrays;

class ReadRawDataThread extends Thread {
	private final FingerprintDevice fpDevice;
	char flag = 0;
	int resultCode;

	ReadRawDataThread(FingerprintDevice fpDevice, boolean isEnd) {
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
		byte[] recvBuffer = fpDevice.readRawData(
				fpDevice.getHandle(), isEnd);
		// Status 0 is the only success; any other value, negative or positive, sets the error
		// status and yields null.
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
			// The length in bytes 4 to 7 selects the payload after the 8-byte header; for example,
			// length 100 yields bytes 8 to 107.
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
