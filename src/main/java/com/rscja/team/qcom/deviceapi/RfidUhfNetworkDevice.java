package com.rscja.team.qcom.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.entity.WifiConfigInfo;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFAxBase;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.IUHFGPIOStateCallback;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUHFURAxExtend;
import com.rscja.deviceapi.interfaces.IUpgradeProgress;
import com.rscja.team.qcom.connection.ConnectionManager;
import com.rscja.team.qcom.frame.FrameCodec;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.team.qcom.util.TagDeduplicator;
import com.rscja.utility.StringUtility;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * RFIDWithUHF 网口版
 */
abstract class RfidUhfNetworkDevice implements IUHFURAxExtend, IRFIDWithUHFAxBase, IUHF, Observer {
    private static final String LOG_TAG = "RFIDWithUHFNetworkAx";

    protected List<UHFTAGInfo> tagBuffer = null;    // 缓存标签数据
    private HashMap<String, Long> antReportTime = new HashMap<>();
    protected ConnectionManager connection = new ConnectionManager();
    private String host;
    private int port;
    private boolean isDebug = false;
    protected ReaderSettings commandBuilder = null;

    public RfidUhfNetworkDevice() {
        super();
        connection.addStatusObserver(this);
        commandBuilder=connection.commandBuilder;
    }

    private ConnectionStatusCallback connectionCallback = null;

    public void setIPAndPort(String ip, int port){
        host = ip;
        this.port = port;
    }

    /**
     * 初始化
     */
    @Override
    public boolean init(Context context) {
        if (context == null){
            return false;
        }

        if(host == null || host.isEmpty() || port == 0) {
            return false;
        }

        DebugLog.info(LOG_TAG, "开始连接  host=" + host + "  port=" + port);
        boolean connected = connection.connect(host, port, true);
        System.out.println("init end host="+host+", port="+port+">>result="+connected);
        if (connected) {
            return true;
        }

        return false;
    }

    /**
     * 开启一个盘点线程
     */
    class InventoryThread extends Thread {
        Object lock = new Object();
        boolean stopped = false;

        public InventoryThread() {
        }

        public void stopThread()
        {
            DebugLog.info(LOG_TAG, "停止盘点线程!");
            this.stopped = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            DebugLog.info(LOG_TAG, "start InventoryThread! isRuning=" + inventorying + " isFilterRepeat=" + filterRepeat);
            while (!this.stopped) {
                UHFTAGInfo info = readTagFromBuffer();
                if (info != null) {
                    if (stopped) {
                        break;
                    }
                    blinkAnt(info.getAnt());
                    if (filterRepeat) {     //标签需要去重
                        DebugLog.info(LOG_TAG,"标签去重");
                        boolean[] isChanged = new boolean[1];
                        int index = TagDeduplicator.getInsertIndex(tagBuffer, info, isChanged, 1);
                        if (isChanged[0]) {
                            continue;
                        }
                        tagBuffer.add(index,info);
                    }
                    if (inventoryCallback != null) {
                        inventoryCallback.callback(info);
                    }
                } else {
                    try {
                        synchronized (lock) {
                            lock.wait(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            DebugLog.info(LOG_TAG, "退出盘点线程 end InventoryThread! isRuning=" + RfidUhfNetworkDevice.this.inventorying);
        }
    }

    private InventoryThread inventoryThread = null;
    private IUHFInventoryCallback inventoryCallback = null;
    protected boolean inventorying = false;
    protected boolean initialized = false;
    private boolean filterRepeat = false;

    /**
     * 启动盘点线程
     */
    private void startInventoryThread() {
        if (this.inventoryThread == null) {
            DebugLog.info(LOG_TAG, "开启盘点线程");
            this.inventoryThread = new InventoryThread();
            this.inventoryThread.start();
        }
    }

    /**
     * 停止盘点线程
     */
    private void stopInventoryThread() {
        if (this.inventoryThread != null) {
            this.inventoryThread.stopThread();
            this.inventoryThread = null;
        }
    }

    @Override
    public synchronized boolean free() {
        DebugLog.info(LOG_TAG, "free 断开连接");
        inventorying = false;
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {

        }
        connection.disconnect();
        stopInventoryThread();

        initialized = false;
        connection.getReceiveQueue().clear();

        return true;
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {
        DebugLog.info(LOG_TAG, "setInventoryCallback inventoryCallback=" + callback);
        this.inventoryCallback = callback;
    }

    @Override
    public String readData(String strEPC, int memBank, int startAddr, int wordCount) {
        DebugLog.info(LOG_TAG, "readData");
        if (StringUtility.isEmpty(strEPC) || !StringUtility.isHexNumberRex(strEPC)) {
            return null;
        }
        return readData(strEPC, 1, 0, 0, "00", memBank, startAddr, wordCount);
    }

    @Override
    public boolean writeData(String strEPC, int memBank, int startAddr, int wordCount, String strData) {
        DebugLog.info(LOG_TAG, "writeData");
        if(StringUtility.isEmpty(strEPC) || StringUtility.isEmpty(strData)) {
            return false;
        }
        return writeData(strEPC, 1, 32, 0, "00", memBank, startAddr, wordCount, strData);
    }

    @Override
    public synchronized boolean killTag(String killPassword) {
        return killTag(killPassword, 0x00, 0, 0x00, "00");
    }

    @Override
    public synchronized boolean lockMem(String accessPassword, String lockCode) {
        DebugLog.info(LOG_TAG,"lockMem");
        StringUtility.hexString2Chars(accessPassword);
        StringUtility.hexString2Chars(lockCode);

        boolean result = lockMem(accessPassword,0x01,0,0,"",lockCode);
        if(!result){
            System.out.println("lockMem() err :"+result);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean uhfGBTagLock(String accessPwd, int memIndex, int lockType, int dataIndex){
        return uhfGBTagLock(accessPwd, 1, 0, 0, "00", memIndex, lockType, dataIndex);
    }

    private boolean initStartInventoryTag(){
        byte[] command = null;

        connection.getReceiveQueue().clear();

        //开始盘点
        command = commandBuilder.getStartInventoryTagSendData();
        if (!connection.send(command)) {
            DebugLog.info(LOG_TAG, "开始盘点 失败!");
            return false;
        }
        inventorying = true;
        DebugLog.info(LOG_TAG, "开始盘点 startInventory() result :  inventoryCallback=" + inventoryCallback + "  inventoryThread=" + inventoryThread);
        startInventoryThread();
        DebugLog.info(LOG_TAG, "开始盘点 startInventory() end");
        return true;
    }

    @Override
    public synchronized boolean  startInventoryTag(){
        return  startInventoryTag(0x00, 0x00, 0x06);
    }
    private synchronized boolean startInventoryTag(int maskMem, int maskAdr, int maskLen) {
        DebugLog.info(LOG_TAG, "20220323开始盘点 startInventory() begin");
        if(inventorying){
            DebugLog.info(LOG_TAG, "不能重复开始盘点!");
            return false;
        }
        if(tagBuffer!= null) {
            tagBuffer.clear();
        }
        return initStartInventoryTag();
    }

    public void setReadTimeout(int timeoutMs) {
        if(timeoutMs<100 || timeoutMs >0xFFFF) {
            throw new IllegalArgumentException("Invalid parameter!");
        }
        byte[] command = commandBuilder.setReadTimeoutSendData(timeoutMs);
        FrameCodec.Response response=connection.sendCommandForType(command,13);
        if (response==null){
            return;
        }
        commandBuilder.parseSetReadTimeoutData(response.data);
    }
    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        DebugLog.info(LOG_TAG, "inventorySingleTag");
        byte[] command = commandBuilder.getInventorySingleTagSendData();
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return null;
        }
        return commandBuilder.parseTagData(response.rawFrame,true);
    }

    @Override
    public boolean setFilter (int memBank, int startAddr, int length, String data) {
        DebugLog.info(LOG_TAG, "setFilter");
        byte[] command = commandBuilder.setFilterSendData((char)memBank,startAddr,length,data);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        return commandBuilder.parseSetFilterData(response.data);
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        FrameCodec.Response response = connection.readTagFrame();
        if (response==null){
            return null;
        }

        return commandBuilder.parseBufferTagData(response.rawFrame);
    }

    @Override
    public synchronized boolean stopInventory() {
        DebugLog.info(LOG_TAG, "停止盘点stopInventory() inventoryThread=" + inventoryThread);
        byte[] command = commandBuilder.getStopInventorySendData();
        connection.send(command);

        inventorying = false;
        stopInventoryThread();
        DebugLog.info(LOG_TAG, "停止盘点stopInventory() end");
        return true;
    }

    @Override
    public boolean killTag(String killPassword, int mode, int enableArrayIndex, int maskBankAddr, String maskData) {
        DebugLog.info(LOG_TAG, "killTag");
        byte[] command = commandBuilder.getKillSendData(killPassword,mode,enableArrayIndex,maskBankAddr,maskData);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        return commandBuilder.parseKillData(response.data);
    }

    @Override
    public boolean uhfGBTagLock(String accessPwd, int mode, int enableArrayIndex, int maskBankAddr, String maskData, int memIndex, int lockType, int dataIndex){
        byte[] command = commandBuilder.GBTagLockSendData(accessPwd, (char) mode, enableArrayIndex, maskBankAddr, maskData, (char) memIndex, (char) lockType, (char) dataIndex);
        FrameCodec.Response response = connection.sendCommand(command);
        if (response==null){
            return false;
        }
        boolean result = commandBuilder.parseGBTagLockData(response.data);
        System.out.println("uhfGBTagLock() err :"+result);
        return result;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPwd, int mode, int enableArrayIndex, int maskBankAddr, String maskData, int memIndex, int lockType, int dataIndex, int dataLength, byte[] bytesLockData){

        return false;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> arrayList, int maskAddress){
        if(arrayList == null || arrayList.size()==0 || maskAddress<0){
            return null;
        }
        if (maskAddress==16 || maskAddress==32 || maskAddress==48 || maskAddress == 64){
        }else {
            throw new IllegalArgumentException("lockMode error");
        }

        return commandBuilder.generateLockCode(arrayList,maskAddress);
    }

    @Override
    public String getWifiInfo() {
        DebugLog.info(LOG_TAG, "GetWifiInfo");
        byte[] command = this.commandBuilder.getWifiInfoSendData();

        connection.setFrameParsingEnabled(false);
        connection.clearReceivedData();

        boolean ok = connection.send(command);
        byte[] buff = new byte[10*1024];
        int index = 0;
        if(ok){
            int readCount = 0;
            for(int i=0;i<60;i++){
                byte[] data = connection.readRawData();
                if(data!= null) {
                    System.arraycopy(data, 0, buff, index, data.length);
                    index += data.length;
                    System.out.println("receive data index=" + index);
                }else{
                    System.out.println("receive data buff==null");
                    if(index>0){
                        readCount++;
                    }
                    if(readCount>=10){
                        break;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }

            connection.setFrameParsingEnabled(true);

            if(index>0){
                String value = null;
                try {
                    value = new String(buff,0,index,"UTF-8");
                } catch (Exception e) {
                    System.out.println("receive ex="+e);
                }
                System.out.println("receive data ="+value);
                return value;
            }

            return "";
        }
        connection.setFrameParsingEnabled(true);
        return "";
    }

    @Override
    public boolean openWifi() {
        DebugLog.info(LOG_TAG, "openWifi");
        byte[] command = commandBuilder.getWifiSwitchSendData(true);
        System.out.println("send data"+ StringUtility.bytesHexString(command,command.length));
        FrameCodec.Response response=connection.sendCommandForType(command,35);

        if(response == null){
            System.out.println("send data null");
            return false;
        }
        return commandBuilder.parseWifiSwitchData(response.data);
    }

    @Override
    public boolean closeWifi() {
        DebugLog.info(LOG_TAG, "closeWifi");
        byte[] command = commandBuilder.getWifiSwitchSendData(false);
        System.out.println("send data"+ StringUtility.bytesHexString(command,command.length));
        FrameCodec.Response response = connection.sendCommandForType(command, 35);
        if (response == null) {
            System.out.println("send data null");
            return false;
        }

        return commandBuilder.parseWifiSwitchData(response.data);
    }

    @Override
    public String getAndroidDeviceHardwareVersion() {
        DebugLog.info(LOG_TAG, "getAndroidDeviceHardwareVersion");
        byte[] command = commandBuilder.getAndroidHardwareVersionSendData();
        DebugLog.info(LOG_TAG, "send data"+ StringUtility.bytesHexString(command,command.length));
        FrameCodec.Response response = connection.sendCommandForType(command, 36);
        if (response == null) {
            System.out.println("send data null");
            return "";
        }
        return commandBuilder.parseAndroidHardwareVersionData(response.data);
    }

    @Override
    public synchronized boolean setFastID (boolean isOn) {
        DebugLog.info(LOG_TAG, "setFastID");
        return false;
    }

    @Override
    public synchronized boolean setTagFocus(boolean isOn) {
        DebugLog.info(LOG_TAG, "setTagFocus");
        return false;
    }

    @Override
    public synchronized boolean setEPCAndTIDMode() {
        DebugLog.info(LOG_TAG, "setEPCAndTIDMode");
        byte[] command =commandBuilder.setEPCAndTIDModeSendData();
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }

        return commandBuilder.parseSetEPCAndTIDModeData(response.data);
    }

    @Override
    public synchronized boolean setEPCMode() {
        DebugLog.info(LOG_TAG, "setEPCMode");
        byte[] command =commandBuilder.setEPCModeSendData();
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }

        return commandBuilder.parseSetEPCModeData(response.data);
    }

    @Override
    public synchronized boolean setEPCAndTIDUserMode(int startAddr, int len) {
        DebugLog.info(LOG_TAG, "setEPCAndTIDUserMode");
        byte[] command =commandBuilder.setEPCAndTIDUserModeSendData(startAddr,len);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }

        return commandBuilder.parseSetEPCAndTIDUserModeData(response.data);
    }
    @Override
    public boolean setEPCAndTIDUserModeEx(int startAddr_T, int len_T, int startAddr_U, int len_U, int memBank) {
        return false;
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] startAddr_T, int[] len_T, int[] startAddr_U, int[] len_U) {
        return 0;
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        DebugLog.info(LOG_TAG, "getEPCAndTIDUserMode");
        byte[] command =commandBuilder.getEPCTIDModeSendData('\0','\0');
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return null;
        }
        return commandBuilder.parseGetEPCTIDModeData(response.data);
    }

    @Override
    public synchronized boolean setFreHop(float freq) {
        DebugLog.info(LOG_TAG, "setFreHop");
        byte[] command =commandBuilder.setJumpFrequencySendData((int)(freq*1000));
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        return commandBuilder.parseSetJumpFrequencyData(response.data);
    }

    @Override
    public synchronized boolean setQTPara(boolean isOn) {
        DebugLog.info(LOG_TAG, "setQTPara");
        return false;
    }

    @Override
    public synchronized int[] getQTPara() {
        DebugLog.info(LOG_TAG, "getQTPara");
        return null;
    }

    @Override
    public synchronized int[] getPwm(){
        DebugLog.info(LOG_TAG, "getPwm");
        return null;
    }

    @Override
    public synchronized boolean setPwm(int duty, int isOn){
        DebugLog.info(LOG_TAG, "setPwm");
        return false;
    }

    @Override
    public synchronized  boolean setRFLink (int rfLink) {
        DebugLog.info(LOG_TAG, "setRFLink");
        byte[] command =commandBuilder.setRFLinkSendData(rfLink);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        return commandBuilder.parseSetRFLinkData(response.data);
    }

    @Override
    public synchronized int  getRFLink () {
        DebugLog.info(LOG_TAG, "getRFLink");
        byte[] command =commandBuilder.getRFLinkSendData();
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return -1;
        }
        return commandBuilder.parseGetRFLinkData(response.data);
    }

    @Override
    public char[] getGen2() {
        DebugLog.info(LOG_TAG, "getGen2");
        byte[] command =commandBuilder.getGen2SendData();
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return null;
        }
        byte[] datas = commandBuilder.parseGetGen2Data(response.data);
        if(datas == null){
            return null;
        }

        if(isDebug) {
            String result = String.valueOf(datas[0]);
            String leng = String.valueOf(datas[1]);
            String target = String.valueOf(datas[2]);
            String action = String.valueOf(datas[3]);
            String t = String.valueOf(datas[4]);
            String q = String.valueOf(datas[5]);
            String startQ = String.valueOf(datas[6]);
            String minQ = String.valueOf(datas[7]);
            String maxQ = String.valueOf(datas[8]);
            String dr = String.valueOf(datas[9]);
            String coding = String.valueOf(datas[10]);
            String p = String.valueOf(datas[11]);
            String sel = String.valueOf(datas[12]);
            String session = String.valueOf(datas[13]);
            String g = String.valueOf(datas[14]);
            String linkFrequency = String.valueOf(datas[15]);

            System.out.println("result data[0]=" + result + "leng data[1]=" + leng + "target data[2]=" + target + ",action data[3]="
                    + action + ",t data[4]=" + t + ",q data[5]=" + q + ",startQ data[6]=" + startQ + ",minQ data[7]=" + minQ
                    + ",maxQ data[8]=" + maxQ + ",dr data[9]=" + dr + ",coding data[10]=" + coding + ", p data[11]="
                    + p + ",Sel data[12]=" + sel + ",Session data[13]=" + session + ",g data[14]=" + g + ",linkFrequency data[15]=" + linkFrequency);
        }

        return StringUtility.bytesTochars(datas,datas.length);
    }
    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency) {

        if(DebugLog.isDebugEnabled()) {
            String targetV = String.valueOf(target);
            String actionV = String.valueOf(action);
            String tV = String.valueOf(t);
            String qV = String.valueOf(q);
            String startQV = String.valueOf(startQ);
            String minQV = String.valueOf(minQ);
            String maxQV = String.valueOf(maxQ);
            String drV = String.valueOf(dr);
            String codingV = String.valueOf(coding);
            String pV = String.valueOf(p);
            String selV = String.valueOf(sel);
            String sessionV = String.valueOf(session);
            String gV = String.valueOf(g);
            String linkFrequencyV = String.valueOf(linkFrequency);

            DebugLog.info(LOG_TAG,new StringBuilder().append("setGen2").append("target=" + targetV + ",action=" + actionV + ",t=" + tV + ",q="
                    + qV + ",startQ=" + startQV + ",minQ=" + minQV + ",maxQ=" + maxQV + ",dr=" + drV + ",coding=" + codingV
                    + ", p=" + pV + ",Sel=" + selV + ",Session=" + sessionV + ",g=" + gV + ",linkFrequency=" + linkFrequencyV).toString());
        }
        byte[] command =commandBuilder.setGen2SendData(
                (char) target,(char) action,(char) t,(char) q,(char) startQ,(char) minQ,(char) maxQ,(char) dr,(char) coding,(char) p,(char) sel,
                (char) session,(char) g,(char) linkFrequency);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        return commandBuilder.parseSetGen2Data(response.data);
    }

    @Override
    public synchronized int getFrequencyMode() {
        DebugLog.info(LOG_TAG, "getFrequencyMode");
        byte[] command =commandBuilder.getFrequencyModeSendData();
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return -1;
        }
        byte mode = commandBuilder.parseGetFrequencyModeData(response.data);
        System.out.println("getFrequencyMode() err :" + mode);
        return mode;
    }

    @Override
    public boolean setFrequencyMode(int areaCode) {
        return false;
    }

    public synchronized boolean setFrequencyModeByte(byte areaCode) {
        DebugLog.info(LOG_TAG, "setFrequencyMode");
        byte[] command =commandBuilder.setFrequencyModeSendData(areaCode);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        boolean result = commandBuilder.parseSetFrequencyModeData(response.data);
        System.out.println("setFrequencyMode() err :" + result);
        return result;
    }

    @Override
    public synchronized int getPower() {
        DebugLog.info(LOG_TAG,"getPower");
        byte[] command =commandBuilder.getPowerSendData();
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return -1;
        }
        int power = commandBuilder.parseGetPowerData(response.data);
        System.out.println("getPower() err :" + power);
        return power;
    }

    @Override
    public List<AntennaPowerEntity> getAntennaPower() {
        return null;
    }

    @Override
    public synchronized boolean setPower(int power) {
        DebugLog.info(LOG_TAG,"setPower");
        if(power > 30){
            power = 30;
        }else if(power <1){
            power = 1;
        }
        byte[] command =commandBuilder.setPowerSendData(power);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        boolean result = commandBuilder.parseSetPowerData(response.data);
        System.out.println("setPower() err :" + result);
        return result;
    }

    // 设置指定天线的输出功率
    @Override
    public boolean setAntennaPower(AntennaEnum antenna, int power){
        DebugLog.info(LOG_TAG,"setPower");
        if (antenna==null){
            return false;
        }
        if(power > 30){
            power = 30;
        }else if(power <1){
            power = 1;
        }
        byte[] command =commandBuilder.setAntennaPowerSendData(antenna.getValue(),power);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        boolean result = commandBuilder.parseSetPowerData(response.data);
        System.out.println("setPower() err :" + result);
        return result;
    }
    // 设置天线工作时长
    @Override
    public boolean setAntennaWorkTime(AntennaEnum antenna, int time){
        DebugLog.info(LOG_TAG, "setAntWorkTime");
        if (time<10||time>65535){
            throw new IllegalArgumentException("WorkTime error !");
        }
        byte[] command = commandBuilder.setAntWorkTimeSendData((byte)antenna.getValue(),time);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        boolean result = commandBuilder.parseSetAntWorkTimeReceiveData(response.data);
        System.out.println("setAntWorkTime() reuslt :" + result);

        return result;
    }

    @Override
    public int getAntennaWorkTime(AntennaEnum antenna) {
        return 0;
    }

    @Override
    public synchronized int getProtocol() {
        DebugLog.info(LOG_TAG,"getProtocol");
        byte[] command =commandBuilder.getProtocolSendData();
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return -1;
        }
        return commandBuilder.parseGetProtocolData(response.data);
    }

    @Override
    public synchronized boolean setProtocol(int protocol) {
        DebugLog.info(LOG_TAG,"setProtocol");
        byte[] command =commandBuilder.setProtocolSendData(protocol);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return  false;
        }
        return commandBuilder.parseSetProtocolData(response.data);
    }

    @Override
    public synchronized int getTemperature() {
        DebugLog.info(LOG_TAG,"getTemperature");
        byte[] command =commandBuilder.getTemperatureSendData();
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return -1;
        }
        return commandBuilder.parseTemperatureData(response.data);
    }

    @Override
    public synchronized String getVersion() {
        DebugLog.info(LOG_TAG,"getVersion");
        byte[] command =commandBuilder.getVersionSendData();
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return null;
        }

        String vesionString  = commandBuilder.parseVersionData(response.data);
        System.out.println("getVersion() vesionString:" + vesionString);

        return vesionString;
    }

    @Override
    public synchronized int getCW() {
        DebugLog.info(LOG_TAG,"getCW");

        byte[] command =commandBuilder.getCWSendData();
        FrameCodec.Response  response=connection.sendCommand(command);
        if (response==null){
            return -1;
        }
        return commandBuilder.parseGetCWData(response.data);
    }

    @Override
    public boolean setCW(int isOn) {
        DebugLog.info(LOG_TAG,"setCW");
        byte[] command =commandBuilder.setCWSendData((char)isOn);
        FrameCodec.Response  response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        return commandBuilder.parseSetCWData(response.data);
    }

    @Override
    public boolean enableBeep() {
        return false;
    }

    @Override
    public boolean disableBeep() {
        return false;
    }

    public boolean setBeep(int isOn) {
        DebugLog.info(LOG_TAG,"setBeep");
        byte[] command =commandBuilder.getBeepSendData(isOn==1?true:false);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        return commandBuilder.parseBeepData(response.data);
    }

    @Override
    public void setBuzzerOn(int isOn) {

    }

    @Override
    public void setBuzzerOff() {

    }

    public void setAndroidBuzzerOff(){
        DebugLog.info(LOG_TAG, "setBuzzerOffOfAndroid");

        byte[] command = commandBuilder.getAndroidBuzzerOffSendData();
        FrameCodec.Response response=connection.sendCommandForType(command,13);
        if (response==null){
            return;
        }
        commandBuilder.parseAndroidBuzzerOffData(response.data);
    }

    public char[] getBeepStatus(){
        DebugLog.info(LOG_TAG,"getBeep");

        byte[] command=commandBuilder.getReaderBeepStatusSendData();
        FrameCodec.Response response=connection.sendCommandForType((command),8);
        if (response==null){
            System.out.println("send data null");
            return  null;
        }
        char[] value=new char[2];
        value[0]=0x00;
        value[1]=(char)commandBuilder.parseGetReaderBeepStatusData(response.data);
        return value;
    }

    @Override
    public boolean setTcpServicePort(int port){
        if(port<=0){
            return false;
        }
        if(inventorying){
            return false;
        }

        byte[] command=commandBuilder.setTcpServicePortSendData(port);

        FrameCodec.Response response=connection.sendCommandForType(command,32);
        if (response==null){
            return false;
        }
        return commandBuilder.parseSetTcpServicePortData(response.data);
    }

    @Override
    public String getEthernetIpConfig(){
        DebugLog.info(LOG_TAG, "getEthernetIpConfig");

        byte[] command = commandBuilder.getEthernetIpConfigSendData();

        FrameCodec.Response response = connection.sendCommandForType(command,37);

        if (response == null){
            return null;
        }

        return commandBuilder.parseEthernetIpConfigData(response.data);
    }
    @Override
    public boolean setEthernetIpDynamicAssign(){
        return false;
    }
    @Override
    public boolean setEthernetConfigInfo(UhfIpConfig config){
        if(config == null || config.getIp() ==null){
            return false;
        }
        if(!StringUtility.isIP(config.getIp())
                ){
            throw new IllegalArgumentException("ip error!");
        }
        if(!StringUtility.isIP(config.getGateway()))
            throw new IllegalArgumentException("gateway error!");
        if(!StringUtility.isIP(config.getSubnetMask()))
            throw new IllegalArgumentException("subnetMask error!");
        if(!StringUtility.isIP(config.getDns1()))
            throw new IllegalArgumentException("dns1 error!");
        if(config.getDns2()!= null && !config.getDns2().isEmpty() ){
            if(!StringUtility.isIP(config.getDns2()))
                throw new IllegalArgumentException("dns2 error!");
        }

        if(inventorying){
            return false;
        }

        byte[] command = commandBuilder.setEthernetConfigSendData(config);
        FrameCodec.Response response = connection.sendCommandForType(command,24);
        if (response == null){
            return false;
        }

        return commandBuilder.parseSetEthernetConfigData(response.data);

    }

    @Override
    public String getTcpServiceVersion(){
        byte[] command = commandBuilder.getTcpServiceVersionSendData();

        FrameCodec.Response response = connection.sendCommandForType(command,22);
        if (response == null){
            return null;
        }
        return commandBuilder.parseTcpServiceVersionData(response.data);

    }

    @Override
    public  String getWifiIpConfig( ) {
        DebugLog.info(LOG_TAG, "getWifiIpConfig");

        byte[] command=commandBuilder.getWifiIpConfigSendData();

        FrameCodec.Response response=connection.sendCommandForType(command,38);
        if (response==null){
            return null;
        }
        return commandBuilder.parseWifiIpConfigData(response.data);
    }

    @Override
    public boolean setWifiConfigInfo(WifiConfigInfo config) {
        if(config == null ||config.getSsid()==null
                ){
            return false;
        }

        if(inventorying){
            return false;
        }

        if(config.isStaticIp()){


            UhfIpConfig ipConfig = config.getIpConfig();
            if(!StringUtility.isIP(ipConfig.getIp())
            ){
                throw new IllegalArgumentException("ip error!");
            }
            if(!StringUtility.isIP(ipConfig.getGateway()))
                throw new IllegalArgumentException("gateway error!");
            if(!StringUtility.isIP(ipConfig.getSubnetMask()))
                throw new IllegalArgumentException("subnetMask error!");
            if(!StringUtility.isIP(ipConfig.getDns1()))
                throw new IllegalArgumentException("dns1 error!");
            if(ipConfig.getDns2()!= null && !ipConfig.getDns2().isEmpty() ){
                if(!StringUtility.isIP(ipConfig.getDns2()))
                    throw new IllegalArgumentException("dns2 error!");
            }
        }

        byte[] command = commandBuilder.setWifiConfigSendData(config);
        FrameCodec.Response response = connection.sendCommandForType(command,25);
        if (response == null){
            return false;
        }

        return commandBuilder.parseSetWifiConfigData(response.data);
    }

    @Override
    public boolean rebootAndroidDevice() {
        DebugLog.info(LOG_TAG, "rebootAndroidDevice");

        byte[] command = commandBuilder.getRebootSendData();

        FrameCodec.Response response = connection.sendCommandForType(command,41);

        if (response == null){
            return false;
        }

        return commandBuilder.parseRebootData(response.data);
    }

    @Override
    public synchronized boolean uhfStartUpdate(){
        DebugLog.info(LOG_TAG, "uhfStartUpdate");

        byte[] command = this.commandBuilder.uhfStartUpdateSendData();
        FrameCodec.Response response = connection.sendCommand(command);
        if(response == null){
            connection.setReconnectEnabled(true);
            return false;
        }

        boolean result = this.commandBuilder.parseUHFStartUpdateData(response.data);
        if(!result){
            connection.setReconnectEnabled(true);
        }

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }

        return result;
    }

    @Override
    public synchronized boolean uhfJump2Boot(){
        DebugLog.info(LOG_TAG, "uhfJump2Boot");

        connection.setReconnectEnabled(false);

        byte[] command = this.commandBuilder.uhfJump2BootSendData('\u0001');
        FrameCodec.Response response = connection.sendCommand(command);
        if(response == null){
            connection.setReconnectEnabled(true);
            return false;
        }

        boolean result = this.commandBuilder.parseUHFJump2BootData(response.data);
        if(!result){
            connection.setReconnectEnabled(true);
        }

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }

        return result;
    }

    @Override
    public synchronized boolean uhfStopUpdate(){
        DebugLog.info(LOG_TAG, "uhfStopUpdate");
        byte[] command = this.commandBuilder.UHFStopUpdateSendData();
        FrameCodec.Response response = connection.sendCommand(command);
        if(response == null){
            connection.setReconnectEnabled(true);
            return false;
        }

        boolean result = this.commandBuilder.parseUHFStopUpdateData(response.data);
        connection.setReconnectEnabled(true);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }

        return result;
    }

    @Override
    public synchronized boolean uhfUpdating(byte[] data){
        DebugLog.info(LOG_TAG, "uhfUpdating");

        byte[] block = new byte[64];

        if(data.length<64) {
            for (int i = 0; i < data.length; i++) {
                block[i] = data[i];
            }
        }else{
            for (int i = 0; i < 64; i++) {
                block[i] = data[i];
            }
        }

        byte[] command = this.commandBuilder.uhfUpdatingSendData(block);
        FrameCodec.Response response = connection.sendCommandWithTimeout(command,-1,5000);
        if(response == null){
            connection.setReconnectEnabled(true);
            return false;
        }

        boolean result = this.commandBuilder.parseUHFUpdatingData(response.data);

        if(!result){
            connection.setReconnectEnabled(true);
        }
        return result;
    }

    private ArrayList<Byte> upgradeData = new ArrayList<>();
    private IUpgradeProgress upgradeProgress = null;
    @Override
    public void readyUpgradeTcpService() {
        DebugLog.info(LOG_TAG, "readyUpgradeTcpService");
        DebugLog.info(LOG_TAG, "TCP服务升级第一步,准备升级tcp服务");
        upgradeData.clear();
    }

    @Override
    public boolean setUpgradeTcpServiceData(byte[] data){
        DebugLog.info(LOG_TAG, "setUpgradeTcpServiceData");

        if(data == null || data.length==0){
            return false;
        }
        for (int i = 0; i < data.length; i++) {
            upgradeData.add(data[i]);
        }
        DebugLog.info(LOG_TAG, "TCP服务升级第二步,填充升级数据LEN:"+upgradeData.size());

        return true;
    }

    @Override
    public void setUpgradeProgress(IUpgradeProgress upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    // 按4K分块计算数据的MD5,返回十六进制字符串
    private static String computeMd5Hex(byte[] data) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            int blockSize = 4*1024;
            int count = data.length/blockSize;
            for (int i=0;i<count;i++){
                byte[] temp = Arrays.copyOfRange(data,i*blockSize,i*blockSize+blockSize);
                digest.update(temp,0,temp.length);
            }
            int last = data.length%blockSize;
            if(last>0){
                byte[] temp = Arrays.copyOfRange(data,data.length-last,data.length);
                digest.update(temp,0,temp.length);
            }
             BigInteger bigInt = new BigInteger(1, digest.digest());
             return String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private boolean sendUpgradeFileInfo( long uFileSize, String strFileMd5){
        byte [] bytemd5 = StringUtility.hexStringToBytes(strFileMd5);
        byte[] command = commandBuilder.getUpgradeFileInfoSendData(uFileSize, bytemd5);
        DebugLog.info(LOG_TAG, "send data"+ StringUtility.bytesHexString(command,command.length));
        FrameCodec.Response response= connection.sendCommandForType(command,21);
        if (response==null){
            DebugLog.info(LOG_TAG, "send data null");

            return false;
        }
        return commandBuilder.parseUpgradeFileInfoData(response.data);
    }
    /**
     * 发送升级文件的MD5码
     */
    private boolean sendUpgradeFileMd5( long uFileSize, String strFileMd5){
        byte [] bytemd5 = StringUtility.hexStringToBytes(strFileMd5);
        byte[] command = commandBuilder.getUpgradeFileMd5SendData(uFileSize, bytemd5);
        if(DebugLog.isDebugEnabled()) {
            DebugLog.info(LOG_TAG, "发送升级文件的MD5码!");
        }

        FrameCodec.Response response = connection.sendCommandForType(command,21);
        if(response==null){
            DebugLog.info(LOG_TAG, "发送升级文件的MD5码没有数据返回!");
            return false;
        }
        return commandBuilder.parseUpgradeFileMd5Data(response.data);
    }

    @Override
    public boolean startUpgradeTcpService() {
        DebugLog.info(LOG_TAG, "TCP服务升级第三步,开始发送数据到服务器LEN:"+upgradeData.size());

        if(upgradeData.size()==0){
            if(upgradeProgress != null)
                upgradeProgress.mesage("no data!");
            return false;
        }

        int uFileSize = upgradeData.size();

        byte[] data = new byte[uFileSize];
        for (int i=0;i<upgradeData.size();i++) {
            data[i]=upgradeData.get(i);
        }
        upgradeData.clear();

        if(upgradeProgress != null)
            upgradeProgress.progress(0);

        DebugLog.info(LOG_TAG, "TCP服务升级第三步,发送文件长度uFileSize:"+uFileSize);
        String hexMD5 = computeMd5Hex(data);// 得到文件的MD5码
        DebugLog.info(LOG_TAG, "TCP服务升级第三步,hexMD5:"+hexMD5);

        connection.setReconnectEnabled(false);
        connection.clearReceivedData();
        // 结束时是否断开连接
        boolean isClose = true;
        try{
            boolean result=sendUpgradeFileMd5(uFileSize,hexMD5);//发送升级文件的MD5码
            if (!result){
                DebugLog.info(LOG_TAG,"发送升级命令失败!");
                if(upgradeProgress != null)
                    upgradeProgress.mesage("Send command fail!");
                return false;
            }

            connection.setFrameParsingEnabled(false);
            connection.clearReceivedData();

            int blockSize = 10*1024;
            byte[] temp = new byte[blockSize];

            int blockCount = uFileSize/blockSize;
            int last = uFileSize%blockSize;
            if(last != 0){
                blockCount ++;
            }
            int count = 0;
            for(int i=0;i<blockCount;i++) {
                count++;
                if (last != 0 && i==(blockCount -1) ){
                    temp = Arrays.copyOfRange(data, data.length - last, data.length);
                    connection.send(temp);
                }else {
                    System.arraycopy(data, i * blockSize, temp, 0, blockSize);
                    connection.send(temp);
                }

                boolean isOK = false;
                for (int j = 0; j < 50; j++) {
                    byte[] reply = connection.readRawData();
                    if(reply != null){
                        String value = new String(reply,0,reply.length);
                        DebugLog.info(LOG_TAG, "发送升级命令返回="+value);
                        if(value.contains("success")){
                            isOK = true;
                            break;
                        }else if(value.contains("\"state\":\"fail\"")){
                            System.out.println("isClose = false");
                            isClose = false;
                        }
                    }

                    Thread.sleep(100);
                }
                if(!isOK){
                    DebugLog.info(LOG_TAG, "升级失败!");
                    if(upgradeProgress != null)
                        upgradeProgress.mesage("Send command fail2!");
                    return false;
                }else{
                    if(upgradeProgress != null){
                        int progress = count * 100 / blockCount;
                        if(progress>=100){
                            progress = 99;
                        }
                        upgradeProgress.progress(progress);
                    }
                }
            }

            DebugLog.info(LOG_TAG, "发送升级数据end");
            //延时等待结果
            for(int i=0;i<30;i++){
                Thread.sleep(100);
                byte[] reply = connection.readRawData();

                if(reply!= null){
                    String resultData = new String(reply);
                    DebugLog.info(LOG_TAG, "result resultData="+resultData);
                    if(resultData.contains("upgrade_result")&&resultData.contains("success")) {
                        if(upgradeProgress != null) {
                            Thread.sleep(5000);
                            upgradeProgress.mesage("success!");
                        }
                        // 升级成功时不断开连接
                        isClose = false;
                        return true;
                    }
                    isClose = false;
                }

            }
        }catch (Exception e){
            DebugLog.info(LOG_TAG, "升级Exception:"+e.toString());
        }finally {

            if(isClose){
                connection.disconnect();
            }
            connection.setReconnectEnabled(true);
            connection.setFrameParsingEnabled(true);
            if(upgradeProgress != null)
                upgradeProgress.progress(100);
        }
        if(upgradeProgress != null)
            upgradeProgress.mesage("fail!");
        return false;
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return null;
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback) {
        connectionCallback = connectionStatusCallback;
    }

    @Override
    public boolean setANT(List<AntennaState> list) {
        DebugLog.info(LOG_TAG, "setAnt");
        if(list == null || list.size()==0){
            return false;
        }
        byte[] antenna = new byte[2];

        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).isEnable()) {
                if (list.get(i).getAntennaName() == AntennaEnum.ANT1) {
                    antenna[1] |= 0x01;
                }else if(list.get(i).getAntennaName() == AntennaEnum.ANT2){
                    antenna[1] |= 0x02;
                }else if (list.get(i).getAntennaName() == AntennaEnum.ANT3) {
                    antenna[1] |= 0x04;
                }else if(list.get(i).getAntennaName() == AntennaEnum.ANT4){
                    antenna[1] |= 0x08;
                }else if (list.get(i).getAntennaName() == AntennaEnum.ANT5) {
                    antenna[1] |= 0x10;
                }else if(list.get(i).getAntennaName() == AntennaEnum.ANT6){
                    antenna[1] |= 0x20;
                }else if (list.get(i).getAntennaName() == AntennaEnum.ANT7) {
                    antenna[1] |= 0x40;
                }else if(list.get(i).getAntennaName() == AntennaEnum.ANT8){
                    antenna[1] |= 0x80;
                }else if (list.get(i).getAntennaName() == AntennaEnum.ANT9) {
                    antenna[0] |= 0x01;
                }else if(list.get(i).getAntennaName() == AntennaEnum.ANT10){
                    antenna[0] |= 0x02;
                }else if (list.get(i).getAntennaName() == AntennaEnum.ANT11) {
                    antenna[0] |= 0x04;
                }else if(list.get(i).getAntennaName() == AntennaEnum.ANT12){
                    antenna[0] |= 0x08;
                }else if (list.get(i).getAntennaName() == AntennaEnum.ANT13) {
                    antenna[0] |= 0x10;
                }else if(list.get(i).getAntennaName() == AntennaEnum.ANT14){
                    antenna[0] |= 0x20;
                }else if (list.get(i).getAntennaName() == AntennaEnum.ANT15) {
                    antenna[0] |= 0x40;
                }else if(list.get(i).getAntennaName() == AntennaEnum.ANT16){
                    antenna[0] |= 0x80;
                }
            }
        }
        byte[] commandData =commandBuilder.setAntSendData((char) 0x01,antenna);
        FrameCodec.Response response=connection.sendCommand(commandData);
        if (response==null){
            return false;
        }
        return commandBuilder.parseSetAntData(response.data);
    }

    @Override
    public List<AntennaState> getANT() {
        byte[] command=commandBuilder.getAntSendData();

        FrameCodec.Response response = connection.sendCommand(command);
        if (response==null){
            return null;
        }
        byte[] data = commandBuilder.parseGetAntData(response.data);
        if(data == null || data.length<2){
            return null;
        }

        List<AntennaState> list = new ArrayList<>();
        list.add(new AntennaState(AntennaEnum.ANT1,(data[1]&0x01)==0x01) );
        list.add(new AntennaState(AntennaEnum.ANT2,(data[1]&0x02)==0x02));
        list.add(new AntennaState(AntennaEnum.ANT3,(data[1]&0x04)==0x04) );
        list.add(new AntennaState(AntennaEnum.ANT4,(data[1]&0x08)==0x08));
        list.add(new AntennaState(AntennaEnum.ANT5,(data[1]&0x10)==0x10) );
        list.add(new AntennaState(AntennaEnum.ANT6,(data[1]&0x20)==0x20));
        list.add(new AntennaState(AntennaEnum.ANT7,(data[1]&0x40)==0x40) );
        list.add(new AntennaState(AntennaEnum.ANT8,(data[1]&0x80)==0x80));

        list.add(new AntennaState(AntennaEnum.ANT9,(data[0]&0x01)==0x01) );
        list.add(new AntennaState(AntennaEnum.ANT10,(data[0]&0x02)==0x02));
        list.add(new AntennaState(AntennaEnum.ANT11,(data[0]&0x04)==0x04) );
        list.add(new AntennaState(AntennaEnum.ANT12,(data[0]&0x08)==0x08));
        list.add(new AntennaState(AntennaEnum.ANT13,(data[0]&0x10)==0x10) );
        list.add(new AntennaState(AntennaEnum.ANT14,(data[0]&0x20)==0x20));
        list.add(new AntennaState(AntennaEnum.ANT15,(data[0]&0x40)==0x40) );
        list.add(new AntennaState(AntennaEnum.ANT16,(data[0]&0x80)==0x80));

        return list;
    }

    @Override
    public boolean blockWriteData(String strEPC,int memBank,int startAddr,int wordCount,String strPassword, int isCheckErrorBits,int wArea,int wAddress,String strData){
        DebugLog.info(LOG_TAG, "blockWriteData");

        byte[] command =commandBuilder.blockWriteDataSendData(strEPC,(char)memBank,startAddr,wordCount,strPassword,(char)isCheckErrorBits,wArea,(char)wAddress,strData);
        FrameCodec.Response response = connection.sendCommand(command);
        if (response==null){
            return false;
        }
        return commandBuilder.parseBlockWriteData(response.data);
    }

    @Override
    public boolean eraseData(String strEPC,int memBank,int startAddr,int wordCount,String strPassword, int isCheckErrorBits,int wArea,int wAddress){
        DebugLog.info(LOG_TAG, "eraseData");

        byte[] command =commandBuilder.blockEraseDataSendData(strEPC,(char)memBank,startAddr,wordCount,strPassword,(char)isCheckErrorBits,wArea,(char)wAddress);
        FrameCodec.Response response = connection.sendCommand(command);
        if (response==null){
            return false;
        }
        return commandBuilder.parseBlockEraseDataData(response.data);
    }

    @Override
    public boolean writeDataToEpc (String strEPC,int memBank,int startAddr,int wordCount,String dataPsw,String strData) {
        return false;
    }

    @Override
    public boolean eraseData (String strEPC,int memBank,int startAddr,int wordCount) {
        return eraseData(strEPC,1,0,0,"00",memBank,startAddr,wordCount);
    }

    @Override
    public boolean lockMem(String strEPC,int memBank,int startAddr,int wordCount,String strPassword,String type) {
        DebugLog.info(LOG_TAG,"lockMem");

        byte[] command =commandBuilder.getLockSendData(strEPC,memBank,startAddr,wordCount,strPassword,type);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        boolean result = commandBuilder.parseLockData(response.data);
        System.out.println("lockMem() err :" + result);
        return result;
    }

    @Override
    public String readData( String strEPC,int memBank,int startAddr,int wordCount,String strPassword,int isCheckErrorBits,int wArea,int wAddress) {
        DebugLog.info(LOG_TAG,"readData");

        byte[] command =commandBuilder.getReadSendData(strEPC,memBank,startAddr,wordCount,strPassword,isCheckErrorBits,wArea,wAddress);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return null;
        }
        return commandBuilder.parseReadData(response.data);
    }
    @Override
    public boolean writeData(String strEPC,int memBank,int startAddr,int wordCount,String strPassword, int isCheckErrorBits,int wArea,int wAddress,String strData) {
        DebugLog.info(LOG_TAG,"writeData");

        byte[] command =commandBuilder.getWriteSendData(strEPC,memBank,startAddr,wordCount,strPassword,isCheckErrorBits,wArea,wAddress,strData);
        FrameCodec.Response response=connection.sendCommand(command);
        if (response==null){
            return false;
        }
        return commandBuilder.parseWriteData(response.data);
    }
    @Override
    public boolean writeDataToEpc(String accessPassword, String epcData) {
        return false;
    }

    private void setAntBlink(String blinkAnt){
        DebugLog.debug(LOG_TAG, "setAntBlink strAnt=" + blinkAnt);

        byte[] antB = new byte[2];
        if ("1".equals(blinkAnt))
            antB[1] = 0x01;
        else if ("2".equals(blinkAnt))
            antB[1] = 0x02;
        else if ("3".equals(blinkAnt))
            antB[1] = 0x04;
        else if ("4".equals(blinkAnt))
            antB[1] = 0x08;
        else if ("5".equals(blinkAnt))
            antB[1] = 0x10;
        else if ("6".equals(blinkAnt))
            antB[1] = 0x20;
        else if ("7".equals(blinkAnt))
            antB[1] = 0x40;
        else if ("8".equals(blinkAnt))
            antB[1] = (byte) 0x80;

        byte[] command = commandBuilder.getAntBlinkSendData(antB);
        connection.send(command);
    }
    // 同一天线300毫秒内只闪烁一次
    private void blinkAnt(String strAnt) {
        if(strAnt == null || strAnt.isEmpty()){
            return;
        }

        Long lastTime = antReportTime.get(strAnt);
        if (lastTime == null) {
            lastTime = 0L;
            antReportTime.put(strAnt, System.currentTimeMillis());
        } else {
            lastTime = System.currentTimeMillis() - lastTime;
            if (lastTime > 300) {
                antReportTime.put(strAnt, System.currentTimeMillis());
            } else {
                return;
            }

        }

        setAntBlink(strAnt);
    }

    @Override
    public boolean isWorking() {
        return false;
    }

    @Override
    public void setUHFGPIOStateCallback(IUHFGPIOStateCallback uhfGPIOStateCallback) {
        this.gpioStateCallback = uhfGPIOStateCallback;
        DebugLog.info(LOG_TAG, "setUHFGPIOStateCallback  uhfGPIOStateCallback="+uhfGPIOStateCallback);
    }

    protected IUHFGPIOStateCallback gpioStateCallback = null;

    @Override
    public boolean startLocation(Context mContext, String strEpc, int scanTime, int timeOut, IUHFLocationCallback locationCallback) {
        return false;
    }

    @Override
    public boolean stopLocation() {
        return false;
    }



    @Override
    public void update(Observable observable, Object obj) {
        DebugLog.info(LOG_TAG,"RFIDWithUHFNetworkMT update status="+obj.toString());

        if(obj == ConnectionStatus.CONNECTED){
            if(connectionCallback != null){
                new Thread(){
                    @Override
                    public void run() {
                        connectionCallback.getStatus(ConnectionStatus.CONNECTED,null);
                    }
                }.start();
            }
        }else{
            if(connectionCallback != null){
                new Thread(){
                    @Override
                    public void run() {
                        connectionCallback.getStatus(ConnectionStatus.DISCONNECTED,null);
                    }
                }.start();
            }
        }
    }
}
