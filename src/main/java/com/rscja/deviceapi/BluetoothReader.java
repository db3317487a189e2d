package com.rscja.deviceapi;

import com.rscja.deviceapi.interfaces.IUhfBle;

/**
 * 蓝牙读写器: the reader given to setReader does the work.
 */
public class BluetoothReader {
    private IUhfBle reader;

    protected BluetoothReader() {
    }

    public void setReader(IUhfBle reader) {
        this.reader = reader;
    }

    /**
     * Connects to the device with this Bluetooth address. The status goes to the callback set
     * before with setConnectionStatusCallback.
     */
    public void connect(String address) {
        reader.connect(address, null);
    }

    /**
     * 接收蓝牙数据: gets the bytes the device sends while no command waits for its reply.
     */
    public interface OnDataChangeListener {
        void receive(byte[] data);
    }
}
