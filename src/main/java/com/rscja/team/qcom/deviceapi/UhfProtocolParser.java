/*
 * Builds and decodes UHF reader protocol frames by handing each request or reply to the native
 * DeviceAPI. Send builders pass the native frame through getResultData. Reply parsers either
 * compare the native status code or, for data replies, check a leading zero status byte and a
 * length byte before copying the payload. parseTagInfo decodes inventory data into a tag through
 * UhfTagParser and prints debug traces when DebugLog reported debug mode at construction.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.interfaces.IUHFProtocolParseUrx;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

/**
 * uhf协议解析
 */
public class UhfProtocolParser extends AbstractUhfParser implements IUHFProtocolParseUrx{

	/**
	 * The shared instance is created on the first getInstance call.
	 */
	private static UhfProtocolParser instance;
	private String parserName = "DeviceAPI_UHF..Parse";
	/**
	 * Read once when the instance is built, so later changes to the debug setting do not affect
	 * it.
	 */
	private final boolean debugEnabled = DebugLog.isDebug();
	protected UhfProtocolParser(){
		
	}

	public synchronized static UhfProtocolParser getInstance() {
		if (instance == null) {
			synchronized (UhfProtocolParser.class) {
				if (instance == null) {
					instance = new UhfProtocolParser();
				}
			}
		}
		return instance;
	}

	public byte[] extractPayload(byte[] receData) {//从接收的数据中提取出载荷
		
		byte[] returnData = null;
		// A frame holds a status byte, which must be 0, then a length byte read as 0..255, then
		// the payload. For example, {0, 3, a, b, c, x} yields {a, b, c}. The result is null for a
		// nonzero status, fewer than two bytes, or a length that runs past the end.
		if(receData != null && receData.length >= 2 && receData[0] == 0) {
			
			int length = receData[1] & 0xff;
			if (2 + length <= receData.length) {
				returnData = Arrays.copyOfRange(receData, 2, 2 + length);
			}
		}
		return returnData;
		
	}

	@Override
	public byte[] getAntSendData() {
		return getResultData(getDeviceAPI().UHFGetANTSendData());
	}

	@Override
	public byte[] setAntSendData(char ant, byte[] data) {
		return getResultData(getDeviceAPI().UHFSetANTSendData(ant, data, data.length));
	}

	@Override
	public boolean parseSetAntData(byte[] data) {
		// A null or empty reply throws IllegalArgumentException instead of returning false.
		if (data == null || data.length == 0)
			throw new IllegalArgumentException();

		int ret = getDeviceAPI().UHFSetANTRecvData(data, data.length);
		// The native check signals success with 0.
		return ret == 0;
	}

	@Override
	public byte[] parseGetAntData(byte[] data) {
		if (data == null || data.length == 0)
			throw new IllegalArgumentException();

		byte[] ret = getDeviceAPI().UHFGetANTRecvData(data, data.length);
		// Only a reply that starts with status 0 is unwrapped; anything else gives null.
		if (ret != null && ret.length > 0 && ret[0] == 0) {
			return getResultData(ret);
		}
		return null;
	}

	public UHFTAGInfo parseTagInfo(byte[] tagsBuff) {
		if (tagsBuff == null || tagsBuff.length == 0) {
			return null;
		}
		if(debugEnabled) System.out.println("盘点标签获取的原始数据 tagsBuff=" + StringUtility.bytesHexString(tagsBuff));
		// The raw inventory buffer is first decoded natively, and its extracted payload must be
		// longer than 6 bytes before it is parsed as a tag.
		byte[] data = getDeviceAPI().UHFTCPTagsDataParseRecvData(tagsBuff, tagsBuff.length);
		if(data != null) {
			if(debugEnabled) System.out.println("解析后的原始数据 tagsBuff=" + StringUtility.bytesHexString(data, data.length));
		}else{
			if(debugEnabled) System.out.println("解析后的原始数据  data = null");
		}
		byte[] payload = extractPayload(data);
		if(payload != null && payload.length > 6) {
			UHFTAGInfo info = UhfTagParser.parseTag(payload,true);
			if(info != null){
				if(debugEnabled) System.out.println("盘点标签获取的原始数据 epc=" + info.getEPC());
				if(debugEnabled) System.out.println("盘点标签获取的原始数据 Rssi=" + info.getRssi());
				if(debugEnabled) System.out.println("盘点标签获取的原始数据 tid=" + info.getTid());
				if(debugEnabled) System.out.println("盘点标签获取的原始数据 ant=" + info.getAnt());
			}else{
				if(debugEnabled) System.out.println("----解析数据失败-----");
			}
			// A null result here means a payload was present but UhfTagParser could not turn it
			// into a tag.
			return info;
		}else
			return null;
	}

	@Override
	public byte[] getSetSoftResetSendData() {
		return getResultData(getDeviceAPI().UHFSetSoftResetSendData());
	}

	@Override
	public boolean parseSetSoftResetData(byte[] data) {
		if (data == null || data.length == 0)
			throw new IllegalArgumentException();

		int ret = getDeviceAPI().UHFSetSoftResetRecvData(data, data.length);
		return ret == 0;
	}

	@Override
	public byte[] getReaderIpSendData() {
		return getResultData(getDeviceAPI().UHFGetIpSendData());
	}

	@Override
	public UhfIpConfig parseGetReaderIpData(byte[] data) {
		if (data == null || data.length == 0)
			throw new IllegalArgumentException();

		byte[] ret = getDeviceAPI().UHFGetIpRecvData(data, data.length);
		if (ret != null && ret.length >= 2 && ret[0] == 0) {
			int length = ret[1] & 0xff;
			if (length < 6 || length + 2 > ret.length) {
				return null;
			}
			byte[] ip = Arrays.copyOfRange(ret, 2, length + 2);
			String ips = (ip[0]&0xff) + "." + (ip[1]&0xff) +"." + (ip[2]&0xff) + "." + (ip[3]&0xff) ;
			int port = ((ip[4]&0xff) << 8 | (ip[5]&0xff));
			return new UhfIpConfig(ips, port);
		}
		return null;
	}

	@Override
	public byte[] setReaderIpSendData(UhfIpConfig readerIp) {
		// The address must split into exactly four decimal parts; otherwise null is returned and
		// no frame is built.
		String[] ip = readerIp.getIp().split("\\.");
		if (ip.length != 4) {
			return null;
		}

		if (StringUtility.isDecimal(ip[0])
				&& StringUtility.isDecimal(ip[1])
				&& StringUtility.isDecimal(ip[2])
				&& StringUtility.isDecimal(ip[3])) {
			// Each part keeps only its low 8 bits. The port is sent high byte first, so 8080
			// becomes 0x1F, 0x90.
			byte[] ips = new byte[]{(byte) Integer.parseInt(ip[0]),
					(byte) Integer.parseInt(ip[1]),
					(byte) Integer.parseInt(ip[2]),
					(byte) Integer.parseInt(ip[3])};
			byte[] port = new byte[]{(byte) (readerIp.getPort() >> 8 & 0xff),
					(byte) (readerIp.getPort() & 0xff)};
			return getResultData(getDeviceAPI().UHFSetIpSendData(ips, port));
		}

		return null;
	}

	@Override
	public boolean parseSetReaderIpData(byte[] data) {
		if (data == null || data.length == 0)
			throw new IllegalArgumentException();

		int ret = getDeviceAPI().UHFSetIpRecvData(data, data.length);
		return ret == 0;
	}

	@Override
	public byte[] getReaderBeepStatusSendData() {
		return getResultData(getDeviceAPI().UHFGetReaderBeepSendData());
	}

	@Override
	public int parseGetReaderBeepStatusData(byte[] data) {
		// Returns the native result unchanged, with no status check.
		return getDeviceAPI().UHFGetReaderBeepRecvData(data, data.length);
	}

	@Override
	public byte[] getBeepSendData(boolean isOpen) {
		return getResultData(getDeviceAPI().UHFSetReaderBeepSendData(isOpen ? (char)1:(char)0));
	}

	@Override
	public boolean parseBeepData(byte[] data) {
                // Unlike the other reply parsers, a null reply gives false rather than an
                // exception, and success is a native result of 1.
                if (data == null)
            		return false;

		int ret = getDeviceAPI().UHFSetReaderBeepRecvData(data,data.length);

		return ret == 1;
	}

	/**
	 * This parser builds no frames for these operations. Send builders here return null, or an
	 * empty array for the LED commands, and parsers return false, 0 or null.
	 */
	@Override
	public byte[] getReaderDestIpSendData() {
		return null;
	}

	@Override
	public byte[] setReaderDestIpSendData(UhfIpConfig readerIp) {
		return null;
	}

	@Override
	public UhfIpConfig parseGetReaderDestIpData(byte[] data) {
		return null;
	}

	@Override
	public boolean parseSetReaderDestIpData(byte[] data) {
		return false;
	}

	@Override
	public byte[] openLedSendData() {
		return new byte[0];
	}

	@Override
	public byte[] closeLedSendData() {
		return new byte[0];
	}

	@Override
	public byte[] blinkOfLedSendData(int onTime, int offTime, int blinkCount) {
		return new byte[0];
	}

	@Override
	public boolean parseOpenLedData(byte[] data) {
		return false;
	}

	@Override
	public boolean parseCloseLedData(byte[] data) {
		return false;
	}

	@Override
	public boolean parseBlinkOfLedData(byte[] data) {
		return false;
	}

	@Override
	public byte[] getWorkModeSendData() {
		return null;
	}

	@Override
	public byte[] setWorkModeSendData(int workMode) {
		return null;
	}

	@Override
	public int parseGetWorkModeReceiveData(byte[] data) {
		return 0;
	}

	@Override
	public boolean parseSetWorkModeReceiveData(byte[] data) {
		return false;
	}

	@Override
	public byte[] getTriggerWorkModeParaSendData() {
		return null;
	}

	@Override
	public byte[] setTriggerWorkModeParaSendData(int triggerMode, int trigerLevel, int TriggerFilterTime, int EpcRepeatFilterTime) {
		return null;
	}

	@Override
	public int[] parseGetTriggerWorkModeParaReceiveData(byte[] data) {
		return null;
	}

	@Override
	public boolean parseSetTriggerWorkModeParaReceiveData(byte[] data) {
		return false;
	}

	@Override
	public byte[] getAntWorkTimeSendData(byte ant) {
		return null;
	}

	@Override
	public byte[] setAntWorkTimeSendData(byte ant, int time) {
		return null;
	}

	@Override
	public int parseGetAntWorkTimeReceiveData(byte[] data) {
		return 0;
	}

	@Override
	public boolean parseSetAntWorkTimeReceiveData(byte[] data) {
		return false;
	}

	@Override
	public byte[] getIOControlSendData() {
		return null;
	}

	@Override
	public byte[] setIOControlSendData(byte io, byte ioMode, byte ioDef) {
		return null;
	}

	@Override
	public byte[] parseGetIOControlReceiveData(byte[] data) {
		return null;
	}

	@Override
	public boolean parseSetIOControlReceiveData(byte[] data) {
		return false;
	}


}
