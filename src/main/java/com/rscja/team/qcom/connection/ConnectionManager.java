/*
 * Holds one TCP socket to a reader, plus one daemon receive thread per socket that turns incoming
 * bytes into frames through FrameCodec. Frames whose byte 4 is 0x83 go to the tag queue behind
 * readTagFrame, and all others go to a reply queue drained by sendCommandWithTimeout. With frame
 * parsing off, whole chunks go to readRawData instead. Status changes reach Observers as
 * ConnectionStatus values. send needs a prior successful connect, and a drop seen by the receive
 * thread with reconnect set retries once a second until disconnect().
 */
package com.rscja.team.qcom.connection;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.deviceapi.ReaderSettings;
import com.rscja.team.qcom.frame.FrameCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Ax 网口读写器的 TCP 连接. 接收线程把收到的数据切成帧: 0x83 标签帧进接收队列 (readTagFrame), 其余帧是命令的应答;
 * 关闭帧解析时收到的数据原样进原始数据队列 (readRawData). 连接状态通知观察者; 开启重连时断线后每秒重连一次.
 */
public class ConnectionManager extends Observable {
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int REPLY_TIMEOUT_MS = 1000;
    private static final int RECONNECT_INTERVAL_MS = 1000;
    /**
     * Compared with byte 4 masked to 0..255, because a Java byte holding 0x83 reads as -125.
     */
    private static final int TAG_FRAME = 0x83;

    public ReaderSettings commandBuilder = ReaderSettings.getInstance();

    private String host;
    private int port;
    private Socket socket;
    private OutputStream output;
    private volatile FrameCodec codec = new FrameCodec();
    /**
     * Read by the receive thread's retry loop outside the lock; clearing it in disconnect ends
     * that loop.
     */
    private volatile boolean reconnect = false;
    /**
     * When false, the retry loop keeps sleeping and checking but skips open(), which pauses
     * reconnection without ending it.
     */
    private volatile boolean reconnectEnabled = true;
    private volatile boolean frameParsingEnabled = true;
    /**
     * Serializes whole send-and-wait exchanges, so concurrent commands never clear or consume each
     * other's replies; plain send() does not take it.
     */
    private final Object sendLock = new Object();
    private final LinkedBlockingQueue<FrameCodec.Response> receiveQueue = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<FrameCodec.Response> replies = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<byte[]> rawData = new LinkedBlockingQueue<>();

    public void addStatusObserver(Observer observer) {
        addObserver(observer);
    }

    /**
     * 连接 host:port, 通知 CONNECTED 或 DISCONNECTED. reconnect 为 true 时连接断开后自动重连, 直到 disconnect().
     */
    public boolean connect(String host, int port, boolean reconnect) {
        boolean connected;
        synchronized (this) {
            closeSocket();
            this.host = host;
            this.port = port;
            this.reconnect = reconnect;
            connected = open();
        }
        notifyStatus(connected ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED);
        return connected;
    }

    public void disconnect() {
        synchronized (this) {
            // Cleared before closing, so the receive thread woken by the close neither reports nor
            // retries.
            reconnect = false;
            closeSocket();
        }
        notifyStatus(ConnectionStatus.DISCONNECTED);
    }

    public void setReconnectEnabled(boolean enabled) {
        reconnectEnabled = enabled;
    }

    /** 关闭时收到的数据不切帧, 由 readRawData() 原样取出 */
    public void setFrameParsingEnabled(boolean enabled) {
        frameParsingEnabled = enabled;
    }

    public LinkedBlockingQueue<FrameCodec.Response> getReceiveQueue() {
        return receiveQueue;
    }

    public synchronized void clearReceivedData() {
        codec = new FrameCodec();
        receiveQueue.clear();
        replies.clear();
        rawData.clear();
    }

    public boolean send(byte[] data) {
        OutputStream out;
        synchronized (this) {
            // The output is read under the lock but written outside it, so a close during the
            // write surfaces as an IOException and a false return.
            out = output;
        }
        if (data == null || out == null) {
            return false;
        }
        try {
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public FrameCodec.Response sendCommand(byte[] command) {
        return sendCommandWithTimeout(command, -1, REPLY_TIMEOUT_MS);
    }

    /** 等待子类型 (应答第 5 字节) 为 type 的应答 */
    public FrameCodec.Response sendCommandForType(byte[] command, int type) {
        return sendCommandWithTimeout(command, type, REPLY_TIMEOUT_MS);
    }

    /**
     * 发送一帧, 等待命令字为请求命令字 +1 (type 不为 -1 时子类型也须为 type) 的应答, 最多 timeoutMs 毫秒.
     * 未连接, 发送失败或超时返回 null.
     */
    public FrameCodec.Response sendCommandWithTimeout(byte[] command, int type, int timeoutMs) {
        if (command == null || command.length < 5) {
            return null;
        }
        synchronized (sendLock) {
            // Stale replies from earlier or timed-out commands are dropped before sending, so they
            // cannot answer this request.
            replies.clear();
            if (!send(command)) {
                return null;
            }
            // The expected reply code is the request code plus one, wrapped to a byte: 0x10 waits
            // for 0x11, and 0xFF (signed -1) waits for 0x00.
            int replyCommand = (command[4] + 1) & 0xFF;
            long end = System.currentTimeMillis() + timeoutMs;
            try {
                // Each wait lasts only the time left; a reply with the wrong code or type is
                // discarded and waiting resumes, so with a 1000 ms timeout, a mismatch at 300 ms
                // leaves about 700 ms.
                for (long left = timeoutMs; left > 0; left = end - System.currentTimeMillis()) {
                    FrameCodec.Response response = replies.poll(left, TimeUnit.MILLISECONDS);
                    if (response != null && (response.rawFrame[4] & 0xFF) == replyCommand
                            && (type == -1 || (response.rawFrame.length > 8 && (response.rawFrame[5] & 0xFF) == type))) {
                        return response;
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; the command then counts as
                // unanswered.
                Thread.currentThread().interrupt();
            }
            return null;
        }
    }

    /** 取出一个盘点标签帧, 没有时返回 null */
    public FrameCodec.Response readTagFrame() {
        return receiveQueue.poll();
    }

    /** 取出一段原始数据, 没有时返回 null */
    public byte[] readRawData() {
        return rawData.poll();
    }

    private boolean open() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            output = s.getOutputStream();
        } catch (IOException e) {
            closeQuietly(s);
            return false;
        }
        socket = s;
        // Each connection gets a new codec and a receive thread bound to this socket object, which
        // lets a stale thread recognise that it was replaced.
        codec = new FrameCodec();
        Thread receiver = new Thread(() -> receive(s), "ConnectionManager-receive");
        receiver.setDaemon(true);
        receiver.start();
        return true;
    }

    private void closeSocket() {
        if (socket != null) {
            closeQuietly(socket);
            socket = null;
            output = null;
        }
    }

    private void receive(Socket s) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                // Checked on every read, so a mode switch applies to the next chunk; the copy is
                // needed because buffer is reused.
                if (!frameParsingEnabled) {
                    rawData.offer(Arrays.copyOf(buffer, n));
                    continue;
                }
                for (byte[] frame : codec.feed(buffer, n)) {
                    FrameCodec.Response response = new FrameCodec.Response(frame);
                    ((frame[4] & 0xFF) == TAG_FRAME ? receiveQueue : replies).offer(response);
                }
            }
        } catch (IOException e) {
            // 连接已关闭
        }
        synchronized (this) {
            // A mismatch means connect or disconnect closed this socket on purpose and reports the
            // status itself, so this thread leaves quietly.
            if (socket != s) {
                return;
            }
            closeSocket();
        }
        notifyStatus(ConnectionStatus.DISCONNECTED);
        // The loop sleeps before each attempt, so the first retry comes 1000 ms after the drop.
        while (reconnect) {
            try {
                Thread.sleep(RECONNECT_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            boolean connected;
            synchronized (this) {
                if (!reconnect || socket != null) {
                    return;
                }
                connected = reconnectEnabled && open();
            }
            if (connected) {
                notifyStatus(ConnectionStatus.CONNECTED);
                return;
            }
        }
    }

    private void notifyStatus(ConnectionStatus status) {
        setChanged();
        notifyObservers(status);
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // 忽略
        }
    }
}
