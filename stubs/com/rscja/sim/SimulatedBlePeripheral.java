package com.rscja.sim;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.rscja.team.qcom.service.BLEService_qcom;

import java.util.Arrays;

/**
 * Stands in for the Bluetooth side of a BLE UHF reader: a GATT peripheral with the reader's
 * serial service in front of a SimulatedUhfModule. Bytes written to the write characteristic go
 * to the module; what the module sends comes back as notifications of at most 20 bytes once the
 * client has switched them on. Robolectric's Bluetooth shadows carry the GATT calls: the host
 * makes getService() discoverable on the new BluetoothGatt, allows notifications of
 * getNotifyCharacteristic() and sets attach(gatt, callback) as the GATT's callback.
 */
public class SimulatedBlePeripheral {
    private final SimulatedUhfModule module;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic writeCharacteristic;
    private final BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGatt gatt;
    private BluetoothGattCallback client;
    private boolean notifying;

    public SimulatedBlePeripheral(SimulatedUhfModule module) {
        this.module = module;
        service = new BluetoothGattService(BLEService_qcom.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeCharacteristic = new BluetoothGattCharacteristic(BLEService_qcom.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyCharacteristic = new BluetoothGattCharacteristic(BLEService_qcom.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(BLEService_qcom.CCC_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(writeCharacteristic);
        service.addCharacteristic(notifyCharacteristic);
        module.setOutput(this::notifyClient);
    }

    public BluetoothGattService getService() {
        return service;
    }

    public BluetoothGattCharacteristic getNotifyCharacteristic() {
        return notifyCharacteristic;
    }

    /**
     * Returns the callback for the GATT to call: it passes every event on to the client's callback
     * and gives the bytes written to the write characteristic to the module.
     */
    public synchronized BluetoothGattCallback attach(BluetoothGatt gatt, BluetoothGattCallback client) {
        this.gatt = gatt;
        this.client = client;
        notifying = false;
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                synchronized (SimulatedBlePeripheral.this) {
                    notifying &= newState == BluetoothProfile.STATE_CONNECTED;
                }
                client.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                client.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                synchronized (SimulatedBlePeripheral.this) {
                    notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                client.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                client.onCharacteristicWrite(g, characteristic, status);
                if (characteristic == writeCharacteristic && status == BluetoothGatt.GATT_SUCCESS) {
                    module.receive(characteristic.getValue());
                }
            }
        };
    }

    private synchronized void notifyClient(byte[] data) {
        if (!notifying) {
            return;
        }
        for (int i = 0; i < data.length; i += 20) {
            byte[] piece = Arrays.copyOfRange(data, i, Math.min(data.length, i + 20));
            notifyCharacteristic.setValue(piece);
            client.onCharacteristicChanged(gatt, notifyCharacteristic, piece);
        }
    }
}
