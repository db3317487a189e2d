/*
 * Receives Bluetooth data from the BLE service. It either appends each byte to the handler's
 * dataBuffer while cacheData is set, or passes the whole array to the current data-change
 * listener.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.BluetoothReader;
import com.rscja.team.qcom.service.BLEService_qcom;

class BtDataCallback implements BLEService_qcom.IDataCallBack {
    final BluetoothDataHandler handler;

    BtDataCallback(BluetoothDataHandler handler) {
        this.handler = handler;
    }

    @Override
    public void receiveBTData(byte[] data, boolean isConnected) {
        if (data != null) {
            if (handler.cacheData) {
                for (int i=0; i< data.length; i++) {
                    handler.dataBuffer.add(Byte.valueOf(data[i]));
                }
            } else {
                BluetoothReader.OnDataChangeListener listener = handler.dataChangeListener;
                if (listener != null) {
                    listener.receive(data);
                }
            }
        }
        // Recorded even when data is null, so a call carrying only a connection change still
        // updates the handler.
        handler.connected = isConnected;
    }
}
