package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.BluetoothReader;
import com.rscja.team.qcom.service.BLEService_qcom;

/**
 * While handler.cacheData is set, incoming bytes are appended one by one to dataBuffer. Otherwise
 * the whole chunk goes to the listener, if one is set.
 */
class BtDataCallback implements BLEService_qcom.IDataCallBack {
    final BluetoothDataHandler handler;

    BtDataCallback(BluetoothDataHandler handler) {
        this.handler = handler;
    }

    @Override
    public void receiveBTData(byte[] tempdata, boolean isConnected) {
        if (tempdata != null) {
            if (handler.cacheData) {
                for (int i=0; i< tempdata.length; i++) {
                    handler.dataBuffer.add(Byte.valueOf(tempdata[i]));
                }
            } else {
                BluetoothReader.OnDataChangeListener listener = handler.dataChangeListener;
                if (listener != null) {
                    listener.receive(tempdata);
                }
            }
        }
        // Connection state is updated on every callback, even when no data arrived.
        handler.connected = isConnected;
    }
}
