package com.rscja.team.qcom.deviceapi;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rscja.deviceapi.FingerprintWithMorpho;

/**
 * Dispatches worker-thread messages to the device's callbacks. what selects the operation (2
 * verify, 3 read data, 4 identify, 5 send data), and arg1 selects either an intermediate status
 * message (2) or completion (3); arg2 is passed through as the completion status. Status messages
 * carry the code in obj as text, which FingerprintWithMorpho.getStatusMsg turns into readable
 * text. Each branch returns early or skips when its callback is unset, so messages for an
 * operation nobody listens to are dropped.
 */
class MessageHandler extends Handler {
	private final FingerprintDevice fpDevice;

	MessageHandler(FingerprintDevice fpDevice) {
		super();
		this.fpDevice = fpDevice;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fpDevice.isDebugEnabled())
			Log.i("DeviceAPI_Fingerprint", "handler---->handleMessage");
		switch (msg.what) {

		/**
		 * 比对<br>
		 * msg.arg1: 2 表示消息 3表示完成<br>
		 * 
		 * msg.obj: 消息时为状态码，完成时为结果
		 */
		case 2:

			if (fpDevice.getVerifyCallback() != null) {
				switch (msg.arg1) {
				case 2:

					int status = Integer.parseInt(msg.obj.toString());
					fpDevice.getVerifyCallback().messageInfo(
							FingerprintWithMorpho.getStatusMsg(status), status);
					break;
				case 3:

					// The verify completion passes its outcome as the text of obj, such as "true";
					// anything Boolean.parseBoolean does not read as true counts as failure.
					boolean result = Boolean.parseBoolean(msg.obj.toString());
					fpDevice.getVerifyCallback().onComplete(result, msg.arg2);

					break;
				}
			}
			break;

		/**
		 * 识别<br>
		 * msg.arg1: 2 表示消息 3表示完成<br>
		 * 
		 * msg.obj: 消息时为状态码<br>
		 * 
		 * 完成时为字符串数组，下标0为整数值，下标1为字符串；为null表示不成功
		 */
		case 4:
			if (fpDevice.isDebugEnabled())
				Log.i("DeviceAPI_Fingerprint", "iIDENTIFICATION");
			if (fpDevice.getIdentifyCallback() == null) {
				if (fpDevice.isDebugEnabled())
					Log.i("DeviceAPI_Fingerprint", "identificationCallBack==null");
				return;
			}
			if (fpDevice.isDebugEnabled())
				Log.i("DeviceAPI_Fingerprint", "identificationCallBack2222 msg.arg1="
						+ msg.arg1);
			switch (msg.arg1) {
			case 2:
				if (fpDevice.isDebugEnabled())
					Log.i("DeviceAPI_Fingerprint", "发送消息");
				int status = Integer.parseInt(msg.obj.toString());
				fpDevice.getIdentifyCallback().messageInfo(
						FingerprintWithMorpho.getStatusMsg(status), status);
				if (fpDevice.isDebugEnabled())
					Log.i("DeviceAPI_Fingerprint", "发送消息完成");
				break;
			case 3:

				// For a match, slot 0 is parsed as the integer id; a null array reports failure
				// with id -1 and an empty string.
				String[] result = (String[]) msg.obj;
				if (result != null) {
					fpDevice.getIdentifyCallback().onComplete(true,
							Integer.parseInt(result[0]), result[1], msg.arg2);

				} else {

					fpDevice.getIdentifyCallback().onComplete(false, -1, "",
							msg.arg2);
				}

				break;
			}
			break;

		/**
		 * 读取数据<br>
		 * msg.arg1: 2 表示消息 3表示完成<br>
		 * 
		 * msg.obj: 完成时为读取的数据，为null表示失败
		 */

		case 3:
			if (fpDevice.getReadDataCallback() == null)
				return;
			switch (msg.arg1) {
			case 2:
				int status = Integer.parseInt(msg.obj.toString());
				fpDevice.getReadDataCallback().messageInfo(
						FingerprintWithMorpho.getStatusMsg(status), status);

				break;
			case 3:
				// A null byte array reports a failed read; otherwise the received bytes go
				// straight to the callback.
				byte[] result = (byte[]) msg.obj;
				if (result == null) {
					fpDevice.getReadDataCallback().onComplete(false, null,
							msg.arg2);
				} else {
					fpDevice.getReadDataCallback().onComplete(true,
							result, msg.arg2);
				}

			}
			break;

		/**
		 * 发送数据<br>
		 * msg.arg1: 2 表示消息 3表示完成<br>
		 */
		case 5:

			if (fpDevice.getSendDataCallback() == null)
				return;
			switch (msg.arg1) {
			case 2:
				int status = Integer.parseInt(msg.obj.toString());
				fpDevice.getSendDataCallback().messageInfo(
						FingerprintWithMorpho.getStatusMsg(status), status);

				break;
			case 3:
				// Same text-encoded boolean outcome as the verify branch.
				boolean result = Boolean.parseBoolean(msg.obj.toString());
				fpDevice.getSendDataCallback().onComplete(result, msg.arg2);

			}
			break;

		default:
			break;
		}

	}

}
