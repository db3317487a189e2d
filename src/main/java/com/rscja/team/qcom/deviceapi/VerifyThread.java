/*
 * Compares two fingerprint templates on the device in the background and reports with mode 2. run
 * rejects a negative index or empty key at once, posting status 203 and a failed completion
 * without starting any helper thread. Otherwise it starts the status poller and optional watchdog,
 * runs compare and clears the running flag.
 */
package com.rscja.team.qcom.deviceapi;

class VerifyThread extends Thread {
	private final FingerprintDevice fpDevice;
	String sourceData = "";
	String targetData = "";
	int index;
	String key;

	private boolean compare(String pTemplate1, String pTemplate2) {
		// 设置为采集状态
		fpDevice.setCaptureState('\u0100');
		int status = fpDevice.verifyTemplate(index, key, fpDevice.getHandle(), pTemplate1, pTemplate2);
		fpDevice.notifyStatus(status, 2);
		// Only status 0 is a match; negative and positive codes both report failure after being
		// posted as a status message.
		if (status < 0)
			return false;
		else if (status == 0) {
			return true;
		} else
			return false;
	}

	@Override
	public void run() {
		if (index < 0 || key.isEmpty()) {
			fpDevice.notifyStatus(203, 2);
			fpDevice.notifyComplete(false, "", "", null,
					fpDevice.getErrorStatus(), 2);
			return;
		}
		MessagePollThread poll = new MessagePollThread(fpDevice, 2);
		poll.start();
		if (fpDevice.getTimeoutSeconds() > 0) {
			TimeoutThread timeout = new TimeoutThread(fpDevice,
					fpDevice.getTimeoutSeconds());
			timeout.start();
		}

		boolean isResult = compare(sourceData, targetData);
		if (isResult) {
			fpDevice.notifyComplete(true, "", "", null,
					fpDevice.getSuccessStatus(), 2);

		} else {
			fpDevice.notifyComplete(false, "", "", null,
					fpDevice.getErrorStatus(), 2);

		}
		fpDevice.setRunning(false);

	}

	/**
	 * This form leaves both templates empty, so the device comparison receives two empty strings.
	 */
	VerifyThread(FingerprintDevice fpDevice, int index, String key) {
		this.fpDevice = fpDevice;
		this.sourceData = "";
		this.targetData = "";
		this.index = index;
		this.key = key;
	}

	VerifyThread(FingerprintDevice fpDevice, int index, String key,
			String template1, String template2) {
		this.fpDevice = fpDevice;
		this.index = index;
		this.key = key;
		this.sourceData = template1;
		this.targetData = template2;
	}

}
