/*
 * Runs a BLE GATT client that talks to the reader's serial service. connect() asks for an LE
 * connection, and the callbacks then move through a fixed order. The link comes up, services are
 * discovered, notifications are enabled on the notify characteristic, and the CCC descriptor is
 * written. Only after that descriptor write succeeds is the link marked connected and CONNECTED
 * reported. writeData sends frames in pieces of 20 bytes and waits on a semaphore that
 * onCharacteristicWrite releases. Incoming notifications and link up or down events go to the
 * IDataCallBack.
 */
package com.rscja.team.qcom.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * BLE 连接: a GATT client for the reader's serial service. Frames are written to the write
 * characteristic in pieces of at most 20 bytes; notifications of the notify characteristic go to
 * the IDataCallBack.
 */
public class BLEService_qcom {
    /** the serial service of the reader (Nordic UART service) */
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /** Client Characteristic Configuration descriptor */
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** bytes per write with the default ATT MTU of 23 */
    private static final int PACKET_SIZE = 20;

    private final Context context;
    private IDataCallBack dataCallBack;
    private ConnectionStatusCallback<Object> statusCallback;
    private BluetoothDevice device;
    /**
     * volatile because the GATT callbacks run on a binder thread while writeData reads these
     * fields on the caller's thread.
     */
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCharacteristic writeCharacteristic;
    private volatile boolean connected;
    /**
     * Starts with no permits; each successful onCharacteristicWrite adds one, which lets writeData
     * send the next piece.
     */
    private final Semaphore writeDone = new Semaphore(0);

    public interface IDataCallBack {
        void receiveBTData(byte[] data, boolean isConnected);
    }

    public BLEService_qcom(Context context) {
        this.context = context;
    }

    public void setDataCallBack(IDataCallBack dataCallBack) {
        this.dataCallBack = dataCallBack;
    }

    /**
     * Starts connecting; the status callback hears CONNECTING, then CONNECTED once the
     * notifications are on, or DISCONNECTED. Returns false for an invalid address.
     */
    public synchronized boolean connect(String address, ConnectionStatusCallback<Object> callback) {
        disconnect();
        statusCallback = callback;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // checkBluetoothAddress accepts only the upper-case, colon-separated form such as
        // 00:11:22:AA:BB:CC.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            notifyStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }
        device = adapter.getRemoteDevice(address);
        notifyStatus(ConnectionStatus.CONNECTING);
        // autoConnect false makes a direct connection attempt; TRANSPORT_LE forces LE on dual-mode
        // devices.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        return true;
    }

    public synchronized void disconnect() {
        BluetoothGatt g = gatt;
        if (g != null) {
            g.disconnect();
            g.close();
            gatt = null;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Writes the bytes piece by piece, each after the write of the one before has completed.
     */
    public synchronized boolean writeData(byte[] data) {
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic ch = writeCharacteristic;
        // connected becomes true only in onDescriptorWrite, so writes are refused until
        // notifications are enabled.
        if (!connected || g == null || ch == null || data == null) {
            return false;
        }
        try {
            // For example, 45 bytes are sent as bytes 0 to 19, 20 to 39, and 40 to 44.
            for (int i = 0; i < data.length; i += PACKET_SIZE) {
                // Clears any permit left from an earlier piece, so the wait below is satisfied
                // only by this piece's completion.
                writeDone.drainPermits();
                ch.setValue(Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET_SIZE)));
                // writeCharacteristic returns false while another GATT operation is pending; each
                // piece gets at most one second to complete.
                if (!g.writeCharacteristic(ch) || !writeDone.tryAcquire(1, TimeUnit.SECONDS)) {
                    return false;
                }
            }
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }

    private void notifyStatus(ConnectionStatus status) {
        ConnectionStatusCallback<Object> callback = statusCallback;
        if (callback != null) {
            callback.getStatus(status, device);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt = g;
                // connected stays false here; it waits until the notification descriptor has been
                // written.
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                writeCharacteristic = null;
                g.close();
                // null data with false tells the data listener that the link is down.
                if (dataCallBack != null) {
                    dataCallBack.receiveBTData(null, false);
                }
                notifyStatus(ConnectionStatus.DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
            BluetoothGattDescriptor ccc = notify == null ? null : notify.getDescriptor(CCC_UUID);
            // Notifications need both the local setCharacteristicNotification and the CCC
            // descriptor write on the peripheral; if either cannot be set up, the link is dropped.
            if (status != BluetoothGatt.GATT_SUCCESS || ccc == null || !g.setCharacteristicNotification(notify, true)) {
                g.disconnect();
                return;
            }
            // If the service has no write characteristic, this is null and writeData keeps
            // returning false even after CONNECTED.
            writeCharacteristic = service.getCharacteristic(WRITE_UUID);
            ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // The result of this write arrives in onDescriptorWrite, which finishes the
            // connection.
            g.writeDescriptor(ccc);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                return;
            }
            connected = true;
            if (dataCallBack != null) {
                dataCallBack.receiveBTData(null, true);
            }
            notifyStatus(ConnectionStatus.CONNECTED);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write releases nothing, so writeData waits out its one-second timeout and
            // returns false.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeDone.release();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Only the notify characteristic's values are passed on, with true because data only
            // arrives on a live link.
            if (dataCallBack != null && NOTIFY_UUID.equals(characteristic.getUuid())) {
                dataCallBack.receiveBTData(characteristic.getValue(), true);
            }
        }
    };
}
