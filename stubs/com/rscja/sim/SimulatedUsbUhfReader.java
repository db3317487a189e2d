package com.rscja.sim;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

/**
 * Stands in for the USB UHF reader: a USB-to-UART bridge (one interface with a bulk IN and a bulk
 * OUT endpoint) with the simulated UHF module behind it. It is the device end of a connection that
 * Robolectric's USB shadows give the host: what the host writes with bulkTransfer goes to the
 * module, and the module's frames go back to the host's UsbRequest on the IN endpoint.
 */
public class SimulatedUsbUhfReader {
    private final SimulatedUhfModule module;
    private final UsbDevice device;
    private final LinkedBlockingQueue<byte[]> toHost = new LinkedBlockingQueue<>();
    private volatile Thread pump, writer;

    public SimulatedUsbUhfReader(SimulatedUhfModule module, String deviceName) {
        UsbInterface uart = new UsbInterface(0, 0, "UART", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        uart.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "UHF", 0x80, 50);
        config.setInterfaces(new Parcelable[]{uart});
        device = new UsbDevice.Builder(deviceName, 0x1234, 0x0001, 0, 0, 0, "sim", "UHF reader", "1.0",
                new UsbConfiguration[]{config}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        module.setOutput(toHost::add);
        this.module = module;
    }

    /** the device descriptor the host sees (add it to the ShadowUsbManager) */
    public UsbDevice getDevice() {
        return device;
    }

    /**
     * The host has claimed the interface: fromHost yields what it writes, host takes the bytes for
     * its IN endpoint. Frames go to the host from one thread that lives as long as the link (the
     * shadow's pipe fails its reader once the thread that last wrote has ended).
     */
    public synchronized void connect(InputStream fromHost, Consumer<byte[]> host) {
        disconnect();
        toHost.clear();
        pump = thread(() -> {
            byte[] buf = new byte[64];
            while (pump == Thread.currentThread()) {
                try {
                    // polled: a write into the shadow's pipe does not wake a blocked reader at once
                    int n = fromHost.available() > 0 ? fromHost.read(buf) : 0;
                    if (n > 0) {
                        module.receive(Arrays.copyOf(buf, n));
                    } else {
                        pause();
                    }
                } catch (IOException e) {
                    // the host has closed its end: wait for disconnect
                    pause();
                }
            }
        });
        writer = thread(() -> {
            while (writer == Thread.currentThread()) {
                try {
                    host.accept(toHost.take());
                } catch (InterruptedException e) {
                    return;
                } catch (IllegalStateException e) {
                    // the host is not reading any more: the bytes are lost, as on a wire
                }
            }
        });
        pump.start();
        writer.start();
    }

    /** The host has released the interface. */
    public synchronized void disconnect() {
        Thread p = pump, w = writer;
        pump = writer = null;
        if (p != null) {
            p.interrupt();
            w.interrupt();
        }
    }

    private static Thread thread(Runnable r) {
        Thread t = new Thread(r, "usb-uhf-reader");
        t.setDaemon(true);
        return t;
    }

    private static void pause() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
