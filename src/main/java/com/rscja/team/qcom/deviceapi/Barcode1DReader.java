/*
 * Drives a 1D barcode scanner through the native DeviceAPI, using the device name, UART and baud
 * rate from the 1D device configuration built when the instance is made. Callers share one
 * instance, and open, close, scan and the timeout setting are synchronized on it. Successful open,
 * close, scan and stop calls update the opened flag or notify ReaderStateManager. The context
 * stored by open(Context) is passed along with the scan and stop notifications.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IBarcode1D;
import com.rscja.team.qcom.DeviceConfiguration_qcom;

public class Barcode1DReader extends BaseBarcodeReader implements IBarcode1D {
	private static Barcode1DReader instance = null;
        private Context context = null;
	protected DeviceConfiguration_qcom config = null;
	private final static String logTag = "a";
	
	private Barcode1DReader() throws ConfigurationException {
		super();
		config = DeviceConfiguration_qcom.builder1DConfiguration();
	}

	/**
	 * Returns null if building the configuration throws, because the exception is only printed. A
	 * later call then tries to build the instance again.
	 */
	public synchronized static Barcode1DReader getInstance() {
		if (Barcode1DReader.instance == null) {
			synchronized (Barcode1DReader.class) {
				if (Barcode1DReader.instance == null){
					try {
						Barcode1DReader.instance = new Barcode1DReader();
					} catch (ConfigurationException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return Barcode1DReader.instance;
	}

	@Override
	public synchronized boolean close() {
		int ret = DeviceAPI.getInstance().Barcode_1D_Close(config.getDeviceName());
		// The native layer reports success as 1. Any other value is logged, and the opened state
		// and the state manager are left unchanged.
		if (ret == 1) {
			setOpened(false);
			ReaderStateManager.getInstance().onReaderClosed();
			return true;
		} else {
			Log.e(logTag, "close() err:" + ret);
			return false;
		}
	}

	@Override
	public synchronized boolean open(Context context) {
		int ret = DeviceAPI.getInstance().Barcode_1D_Open(config.getDeviceName(),config.getUart(),config.getBaudrate());
		if (ret == 1) {
			setOpened(true);
			ReaderStateManager.getInstance().onReaderOpened();
                        // Kept for the scan and stop notifications. Calling open() without a
                        // context leaves any earlier value in place.
                        this.context = context;
			return true;
		} else {
			Log.e(logTag, "open() err:" + ret);
			return false;
		}
	}

	@Override
	public synchronized String scan() {
		byte[] bBarcode = DeviceAPI.getInstance().Barcode_1D_Scan(config.getDeviceName());
                // Only a non-empty read counts as a successful scan for the state manager.
                if((bBarcode!=null) && bBarcode.length>0){
                    ReaderStateManager.getInstance().onScanSuccess(context);
                }
		// Decoded with the platform default charset; no barcode gives an empty string.
		return bBarcode == null ? "" : new String(bBarcode);
	}

        @Override
        public synchronized byte[] scanBarcode() {
                // Same read as scan(), but returns the raw bytes, which may be null.
                byte[] bBarcode = DeviceAPI.getInstance().Barcode_1D_Scan(config.getDeviceName());
                if((bBarcode!=null) && bBarcode.length>0){
                    ReaderStateManager.getInstance().onScanSuccess(context);
                }
		return bBarcode;
	}

	/**
	 * 停止扫码 
	 * @return true成功
	 */
	@Override
	public boolean stopScan(){
		Log.i(logTag, "Barcode_1D_stopScan()");
		int ret = DeviceAPI.getInstance().Barcode_1D_StopScan(config.getDeviceName());
		if (ret == 1) {
			ReaderStateManager.getInstance().onScanStopped(context);
			return true;
		} else {
			Log.e(logTag, "stopScan() err:" + ret);
			return false;
		}
	}
	
	@Override
	public boolean setBaudrate(int baudrate) {
		// Only changes the stored configuration, and the new rate reaches the hardware at the next
		// open call.
		this.config.setBaudrate(baudrate);
		return true;
	}
	
	
	/**
	 * 设置超时时间
	 * @param timeOut  超时时间[500 ~ 10000] ms
	 */
	@Override
	public synchronized void setTimeOut(int timeOut){
		// The value is clamped to 500..10000 ms and sent in units of 100 ms using integer
		// division. For example, 2550 becomes 25 and 20000 becomes 100.
		if(timeOut<500){
			timeOut=500;
		}else if(timeOut>10000){
			timeOut=10000;
		}
		timeOut = timeOut/100;
		Log.i(logTag, "setTimeOut()  timeOut="+timeOut);
		DeviceAPI.getInstance().Barcode_1D_SetTimeOut(timeOut);
	}

	/**
	 * Same as open(Context), but leaves the stored context untouched.
	 */
	@Override
	public synchronized boolean open() {
		int ret = DeviceAPI.getInstance().Barcode_1D_Open(config.getDeviceName(),config.getUart(),config.getBaudrate());
		if (ret == 1) {
			setOpened(true);
			ReaderStateManager.getInstance().onReaderOpened();
			return true;
		} else {
			Log.e(logTag, "open() err:" + ret);
			return false;
		}
	}
	
}
