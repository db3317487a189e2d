/*
 * Runs on the thread whose Looper this Handler is bound to, and turns capture messages from the
 * worker threads into calls on the device's registered callback. It drops any message whose what
 * value differs from the device's, and any message that arrives while no callback is set.
 */
package com.rscja.team.qcom.deviceapi;

import android.os.Handler;
import android.os.Message;

/*package*/ class CaptureMessageHandler extends Handler {
	private final TlkFingerprintDevice fpDevice;

	/*package*/ CaptureMessageHandler(TlkFingerprintDevice fingerprintDevice) {
		super();
		this.fpDevice = fingerprintDevice;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what != TlkFingerprintDevice.getMessageWhat(fpDevice)) {
			return;
		}
		if (TlkFingerprintDevice.getCallback(fpDevice) == null) {
			return;
		}
		switch (msg.arg1) {
		// 完成
		case 5:
			// A null image means the capture failed, but arg2 still carries the status that the
			// capture thread recorded.
			byte[] image = (byte[]) msg.obj;
			if (image != null) {
				TlkFingerprintDevice.getCallback(fpDevice).onComplete(true, image, msg.arg2);
			} else {
				TlkFingerprintDevice.getCallback(fpDevice).onComplete(false, null, msg.arg2);
			}

			break;
		// 消息
		case 2:
			TlkFingerprintDevice.getCallback(fpDevice).messageInfo(msg.obj.toString());

			break;

		// 进度
		case 3:
			TlkFingerprintDevice.getCallback(fpDevice).progress(msg.arg2);

			break;

		}

	}
}
