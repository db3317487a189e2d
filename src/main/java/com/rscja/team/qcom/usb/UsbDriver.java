/*
 * Opens a USB device for raw bytes. open finds the first interface with both a bulk IN and a bulk
 * OUT endpoint, claims it, and prepares one UsbRequest on IN, storing state only after every step
 * succeeds. write goes out through bulkTransfer, read queues that request for one byte and waits
 * on it, and close releases everything and hands back the device.
 */
package com.rscja.team.qcom.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;

/**
 * USB 转串口驱动: 打开设备, 认领带批量收发端点的接口, 收发字节
 */
public class UsbDriver {
    /** openPort 的错误码; 0 为成功 */
    public static final int ERR_NO_DEVICE = 1, ERR_NO_PERMISSION = 2, ERR_NO_ENDPOINT = 3, ERR_OPEN = 4, ERR_CLAIM = 5;
    /**
     * In milliseconds, the unit bulkTransfer uses.
     */
    private static final int WRITE_TIMEOUT = 1000;

    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointOut;
    private UsbRequest request;
    private final ByteBuffer oneByte = ByteBuffer.allocate(1);

    public UsbDriver() {
    }

    /**
     * 打开设备: 要有权限, 和一个带批量 IN/OUT 端点的接口. 返回 0 或错误码
     */
    public synchronized int open(UsbManager manager, UsbDevice device) {
        if (manager == null || device == null) {
            return ERR_NO_DEVICE;
        }
        if (!manager.hasPermission(device)) {
            return ERR_NO_PERMISSION;
        }
        UsbEndpoint in = null, out = null;
        UsbInterface intf = null;
        // Stops at the first interface that has both kinds of endpoint. in and out are reset for
        // each interface, so endpoints from two interfaces are never combined, and intf stays on
        // the matching one.
        for (int i = 0; i < device.getInterfaceCount() && (in == null || out == null); i++) {
            intf = device.getInterface(i);
            in = out = null;
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint ep = intf.getEndpoint(j);
                // Only bulk endpoints count. A later bulk endpoint with the same direction
                // replaces an earlier one.
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                        in = ep;
                    } else {
                        out = ep;
                    }
                }
            }
        }
        if (in == null || out == null) {
            return ERR_NO_ENDPOINT;
        }
        UsbDeviceConnection conn = manager.openDevice(device);
        if (conn == null) {
            return ERR_OPEN;
        }
        UsbRequest req = new UsbRequest();
        // Claims with force, detaching any kernel driver that holds the interface.
        if (!conn.claimInterface(intf, true)) {
            conn.close();
            return ERR_CLAIM;
        }
        // Each failure undoes the earlier steps, so no connection is left open and the fields keep
        // their values.
        if (!req.initialize(conn, in)) {
            conn.releaseInterface(intf);
            conn.close();
            return ERR_CLAIM;
        }
        this.device = device;
        this.connection = conn;
        this.usbInterface = intf;
        this.endpointOut = out;
        this.request = req;
        return 0;
    }

    /**
     * 批量写出; 返回写出的字节数, 失败 -1
     */
    public int write(byte[] data) {
        UsbDeviceConnection conn = connection;
        if (conn == null || data == null) {
            return -1;
        }
        // Returns bulkTransfer's byte count, or a negative value on failure or timeout.
        return conn.bulkTransfer(endpointOut, data, data.length, WRITE_TIMEOUT);
    }

    /**
     * 阻塞读一个字节; 连接关闭或出错时返回 -1
     */
    public int read() {
        UsbRequest req = request;
        UsbDeviceConnection conn = connection;
        if (req == null || conn == null) {
            return -1;
        }
        try {
            oneByte.clear();
            // requestWait returns whichever request completed. Any other request, or a transfer
            // that did not fill the byte, counts as failure.
            if (!req.queue(oneByte) || conn.requestWait() != req || oneByte.position() != 1) {
                return -1;
            }
            return oneByte.get(0) & 0xFF;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * 关闭连接, 返回曾打开的设备 (没有则 null)
     */
    public synchronized UsbDevice close() {
        UsbDevice dev = device;
        // open sets request and usbInterface together with connection, so they are non-null here.
        if (connection != null) {
            request.close();
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        device = null;
        connection = null;
        request = null;
        return dev;
    }
}
