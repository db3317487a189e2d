/*
 * Captures one fingerprint image in the background and reports it through sendMessage, using the
 * codes 2, 3 and 5 that CaptureMessageHandler handles as message, progress and completion.
 * captureImage polls the sensor every 50 ms until a finger is seen, the timeout elapses or the
 * device is cancelled. Once a finger is seen, it starts a ProgressThread and uploads the image,
 * either compressed in one piece or raw in two pieces. run sends progress 0, then the image with
 * its status, then clears the capturing flag, which also ends the ProgressThread loop.
 */
package com.rscja.team.qcom.deviceapi;

import android.os.SystemClock;

import com.rscja.deviceapi.FingerprintWithTLK1NC;
import com.rscja.team.qcom.util.DebugLog;

import java.util.Arrays;

/*package*/ class ImageCaptureThread extends Thread {
	private final TlkFingerprintDevice fpDevice;
	int timeoutMs = 0;
	/**
	 * Status handed to the completion message; it starts as the error status and each reportStatus
	 * call overwrites it.
	 */
	int status;
	boolean compressed = false;

	public ImageCaptureThread(TlkFingerprintDevice fingerprintDevice, int timeout, boolean compressed) {

		this.fpDevice = fingerprintDevice;
		this.timeoutMs = timeout;
		this.compressed = compressed;
		this.status = fingerprintDevice.errorStatus;
	}

	private byte[] captureImage() {
		DebugLog.log(TlkFingerprintDevice.getLogTag(fpDevice), "ThreadGRAB==>getData()");
		// Both buffers hold 102400 bytes, and the raw path appends two segments into retdata, so
		// their combined length has to fit in it.
		int dataLen = 1024 * 100;
		byte[] image = new byte[dataLen];
		byte[] retdata = new byte[dataLen];


		long startTime = SystemClock.uptimeMillis();
		while (true) {
			long elapsed = SystemClock.uptimeMillis() - startTime;
			// With timeoutMs at 0 or below, the loop exits on its first pass and the capture
			// reports a timeout without touching the sensor.
			boolean isTimeout = elapsed < timeoutMs ? false : true;
			if (isTimeout) break;
			if (TlkFingerprintDevice.isCancelled(fpDevice)) {
				reportStatus(fpDevice.errorStatus, FingerprintWithTLK1NC.getStatusMsg(201));
				return null;
			}
			if (fpDevice.fingerGETImage() > 0) {
				ProgressThread progressThread = new ProgressThread(fpDevice);
				progressThread.start();
				TlkFingerprintDevice.sendMessage(fpDevice, 2, -1,
						FingerprintWithTLK1NC.getStatusMsg(1));
				int retdataLen = 0;
				if (compressed) {
					dataLen = fpDevice.getDevice().DAJfingerUPImage((byte)0, retdata);
					DebugLog.log(TlkFingerprintDevice.getLogTag(fpDevice), "压缩图片 DAJfingerUPImage dataLen=" + dataLen);
					if (dataLen <= 0) {
						DebugLog.log(TlkFingerprintDevice.getLogTag(fpDevice), "采集图片失败");
						reportStatus(fpDevice.errorStatus, FingerprintWithTLK1NC.getStatusMsg(203));
						return null;
					}else{
						retdataLen = dataLen;
					}
				}else{
					// 分段读取原始图片并拼接
					for (int k = 1; k <= 2; k++) {
						int dataLenTemp = 0;
						DebugLog.log(TlkFingerprintDevice.getLogTag(fpDevice), "DAJfingerUPImage k=" + k);
						dataLenTemp = fpDevice.getDevice().DAJfingerUPImage((byte)k, image);
						DebugLog.log(TlkFingerprintDevice.getLogTag(fpDevice), "原始图片 DAJfingerUPImage dataLen=" + dataLenTemp);
						if (dataLenTemp <= 0) {
							DebugLog.log(TlkFingerprintDevice.getLogTag(fpDevice), "采集图片失败");
							reportStatus(fpDevice.errorStatus, FingerprintWithTLK1NC.getStatusMsg(203));
							return null;
						}
						System.arraycopy(image, 0, retdata, retdataLen, dataLenTemp);
						retdataLen += dataLenTemp;
					}
				}

				DebugLog.log(TlkFingerprintDevice.getLogTag(fpDevice), "采集图片成功");
				reportStatus(fpDevice.successStatus, FingerprintWithTLK1NC.getStatusMsg(204));
				return Arrays.copyOfRange(retdata, 0, retdataLen);
			}
			SystemClock.sleep(50);

			TlkFingerprintDevice.sendMessage(fpDevice, 2,
					-1, FingerprintWithTLK1NC.getStatusMsg(101));
		}

		DebugLog.log(TlkFingerprintDevice.getLogTag(fpDevice), "采集图片超时");
		reportStatus(fpDevice.timeoutStatus, FingerprintWithTLK1NC.getStatusMsg(205));
		return null;
	}

	@Override
	public void run() {
		TlkFingerprintDevice.sendMessage(fpDevice, 3, 0,null);
		byte[] result = captureImage();

		if(result!=null){
			TlkFingerprintDevice.sendMessage(fpDevice, 3, 100,null);
		}

		TlkFingerprintDevice.sendMessage(fpDevice, 5,status,result);
		TlkFingerprintDevice.setCapturing(fpDevice,false);

	}

	private void reportStatus(int status, String msg) {
		this.status = status;
		TlkFingerprintDevice.sendMessage(fpDevice, 2, -1, msg);
	}
}
