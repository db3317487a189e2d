/*
 * Opens a serial device at a fixed path and baud rate, cuts incoming bytes into frames for
 * callers, and writes outgoing frames. open makes a fresh FrameCodec and gives SerialPort a
 * callback that feeds each received chunk through it and adds every complete frame to the shared
 * CmdInfoQueue. send and close act on the port that open made. The queue belongs to the object,
 * not to a session, so frames already queued outlast close and reopen.
 */
package com.rscja.team.qcom.uart;

import com.rscja.team.qcom.frame.FrameCodec;
import com.rscja.team.qcom.util.DebugLog;

import java.io.IOException;

/**
 * 串口收发: 打开给定路径的串口, 发送帧; 收到的字节切成帧放进 CmdInfoQueue
 */
public class UartUtils {
    private static final String TAG = "UartUtils";
    private final String path;
    private final int baudrate;
    private final CmdInfoQueue cmdInfoQueue = new CmdInfoQueue();
    private volatile SerialPort serialPort;

    public UartUtils(String path, int baudrate) {
        this.path = path;
        this.baudrate = baudrate;
    }

    public synchronized boolean open() {
        // A second open keeps the running port and its codec and reports success.
        if (serialPort != null) {
            return true;
        }
        FrameCodec frameCodec = new FrameCodec();
        try {
            serialPort = new SerialPort(path, baudrate, bytes -> {
                for (byte[] frame : frameCodec.feed(bytes, bytes.length)) {
                    cmdInfoQueue.add(frame);
                }
            });
        } catch (IOException e) {
            DebugLog.info(TAG, "open " + path + " failed: " + e.getMessage());
            return false;
        }
        return true;
    }

    public boolean isReady() {
        return serialPort != null;
    }

    public boolean send(byte[] data) {
        // Read once into a local, so a concurrent close cannot null the field between the check
        // and the write.
        SerialPort port = serialPort;
        if (port == null || data == null) {
            return false;
        }
        try {
            port.write(data);
            return true;
        } catch (IOException e) {
            DebugLog.info(TAG, "write " + path + " failed: " + e.getMessage());
            return false;
        }
    }

    public synchronized void close() {
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }

    public CmdInfoQueue getCmdInfoQueue() {
        return cmdInfoQueue;
    }
}
