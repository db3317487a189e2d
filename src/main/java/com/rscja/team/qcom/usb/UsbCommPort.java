/*
 * Carries UHF frames over USB through UsbDriver and sorts what comes back into replies and
 * inventory tags. openPort starts a daemon receive thread that feeds bytes one at a time into a
 * FrameCodec. Frames with command 0x83 become tags in tagBuffer; all other frames go to the
 * replies queue that transceive waits on. receiveThread serves as both handle and run flag:
 * closeport clears it to stop the loop quietly, while a failed read with the field still set
 * counts as a lost link and reports DISCONNECTED.
 */
package com.rscja.team.qcom.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.team.qcom.deviceapi.ReaderSettings;
import com.rscja.team.qcom.frame.FrameCodec;
import com.rscja.team.qcom.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * USB 通讯口: 经 UsbDriver 收发 UHF 帧. 收线程在打开期间一直读, 应答帧交给 transceive,
 * 连续盘点的标签帧 (0x83) 解析后放进缓存, 由 readTagFromBuffer 取出
 */
public class UsbCommPort {
    private static final String TAG = "UsbCommPort";
    private static final int CMD_INVENTORY_TAG = 0x83;
    /** 等应答的最长时间 (ms) */
    private static final long REPLY_TIMEOUT = 1000;

    private final UsbDriver driver;
    /**
     * Set only by init. Until then, UsbDriver.open receives null and returns ERR_NO_DEVICE.
     */
    private UsbManager usbManager;
    private ConnectionStatusCallback<Object> statusCallback;
    /**
     * Filled only by the receive thread. replies is drained by transceive, and tagBuffer by
     * readTagFromBuffer.
     */
    private final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private final ConcurrentLinkedQueue<UHFTAGInfo> tagBuffer = new ConcurrentLinkedQueue<>();
    /**
     * Set by startReading and stopReading and cleared by closeport. It does not control the
     * receive thread.
     */
    private volatile boolean working = false;
    private volatile Thread receiveThread;

    public UsbCommPort(UsbDriver driver) {
        this.driver = driver;
    }

    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {
        this.statusCallback = callback;
    }

    /**
     * 已接上的 USB 设备
     */
    public List<UsbDevice> getDeviceList(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return null;
        }
        // Copies the values into a new list. Returns null only when the system has no USB service.
        return new ArrayList<>(manager.getDeviceList().values());
    }

    public void init(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * 打开设备并开始接收; 返回 0 成功, 否则 UsbDriver 的错误码
     */
    public synchronized int openPort(UsbDevice device) {
        // Ends any earlier session first. Clearing receiveThread there makes the old receive loop
        // exit without a disconnect callback.
        closeport();
        int status = driver.open(usbManager, device);
        if (status != 0) {
            return status;
        }
        // Drops replies left over from an earlier session, so transceive cannot take a stale
        // frame.
        replies.clear();
        Thread thread = new Thread(this::receive, TAG);
        thread.setDaemon(true);
        // Set before start, so the new thread finds itself as the current receiver on its first
        // check.
        receiveThread = thread;
        thread.start();
        return 0;
    }

    /** 收线程: 按字节读, 切出整帧分发; 读失败即连接断开 */
    private void receive() {
        FrameCodec codec = new FrameCodec();
        byte[] one = new byte[1];
        // The field is checked only between reads, so a stop takes effect once the pending read
        // returns.
        while (receiveThread == Thread.currentThread()) {
            int b = driver.read();
            if (b < 0) {
                break;
            }
            one[0] = (byte) b;
            for (byte[] frame : codec.feed(one, 1)) {
                // Byte 4 is the command. 0x83 frames never reach transceive, and a tag frame that
                // parses to null is dropped.
                if ((frame[4] & 0xFF) == CMD_INVENTORY_TAG) {
                    UHFTAGInfo tag = ReaderSettings.getInstance().parseTagInfo(frame);
                    if (tag != null) {
                        tagBuffer.add(tag);
                    }
                } else {
                    replies.add(frame);
                }
            }
        }
        // 不是 closeport 结束的: 设备已拔出
        if (receiveThread == Thread.currentThread()) {
            DebugLog.log(TAG, "usb link lost");
            // closeport returns the device that was open, and the callback receives it as its
            // data.
            UsbDevice device = closeport();
            ConnectionStatusCallback<Object> callback = statusCallback;
            if (callback != null) {
                callback.getStatus(ConnectionStatus.DISCONNECTED, device);
            }
        }
    }

    /**
     * 发一帧, 在限定时间内等它的应答帧 (命令字 = 请求命令字 + 1); 超时返回 null
     */
    public synchronized byte[] transceive(byte[] data) {
        // Needs at least 5 bytes, because the command is byte 4, and a running receive thread to
        // deliver the reply.
        if (data == null || data.length < 5 || receiveThread == null) {
            return null;
        }
        // Cleared before the write, so a late reply to an earlier request is not taken as this
        // one's.
        replies.clear();
        if (driver.write(data) != data.length) {
            return null;
        }
        // The reply command is the request command plus one, wrapped to a byte: 0x80 expects 0x81,
        // and 0xFF expects 0x00.
        int cmd = (data[4] + 1) & 0xFF;
        long deadline = System.currentTimeMillis() + REPLY_TIMEOUT;
        try {
            // Each wait uses only the time left to the shared deadline. Frames with other commands
            // are discarded and cannot stretch the total past REPLY_TIMEOUT.
            for (long left = REPLY_TIMEOUT; left > 0; left = deadline - System.currentTimeMillis()) {
                byte[] frame = replies.poll(left, TimeUnit.MILLISECONDS);
                if (frame == null) {
                    break;
                }
                if ((frame[4] & 0xFF) == cmd) {
                    return frame;
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns null, as a timeout does.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    /**
     * 只发不等应答
     */
    public void sendData(byte[] data) {
        driver.write(data);
    }

    /**
     * 发开始连续盘点命令; clearBuffer 时先清空标签缓存. 返回写出的字节数, 失败 <= 0
     */
    public int startInventory(byte[] data, boolean clearBuffer) {
        if (clearBuffer) {
            tagBuffer.clear();
        }
        // Returns -1 when no port is open; otherwise returns the count from UsbDriver.write.
        return receiveThread == null ? -1 : driver.write(data);
    }

    /** 标记连续盘点进行中 */
    public void startReading() {
        working = true;
    }

    public void stopReading() {
        working = false;
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * 取缓存中最早的标签, 没有则 null
     */
    public UHFTAGInfo readTagFromBuffer() {
        return tagBuffer.poll();
    }

    /**
     * 关闭端口, 返回关闭的设备 (没打开则 null)
     */
    public synchronized UsbDevice closeport() {
        // Clearing receiveThread lets the receive loop tell this stop apart from a lost link.
        working = false;
        receiveThread = null;
        return driver.close();
    }
}
