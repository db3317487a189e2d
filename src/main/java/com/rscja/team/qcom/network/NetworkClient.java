/*
 * Connects to the reader over TCP and splits the connection's traffic into two queues. connect()
 * opens the socket with a 3 second timeout and starts one daemon receive thread per socket. That
 * thread feeds the bytes to a FrameCodec. Frames with command 0x83 are parsed into tags only while
 * the inventory flag is set, and dropped otherwise. Every other frame goes to the reply queue read
 * by sendAndReceive. When the stream ends, the thread disconnects and tells observers, but only if
 * its socket is still the current one.
 */
package com.rscja.team.qcom.network;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.deviceapi.ReaderSettings;
import com.rscja.team.qcom.frame.FrameCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * URx 网口读写器的 TCP 客户端. 连接后接收线程把收到的数据切成帧: 盘点中的 0x83 标签帧解析后放入标签队列
 * (pollTag), 其余帧是命令的应答 (sendAndReceive). 对端断开时通知观察者 DISCONNECTED.
 */
public class NetworkClient extends Observable {
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int REPLY_TIMEOUT_MS = 1000;
    private static final int TAG_FRAME = 0x83;

    private Socket socket;
    private OutputStream output;
    private final Object sendLock = new Object();
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<UHFTAGInfo> tags = new LinkedBlockingQueue<>();
    private volatile boolean inventoryRunning = false;

    public synchronized boolean connect(String host, int port) {
        // Closing the earlier socket makes its receive thread leave the read loop; that thread
        // then finds a different socket and exits without notifying.
        disconnect();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            output = s.getOutputStream();
        } catch (IOException e) {
            closeQuietly(s);
            return false;
        }
        // The socket is stored only after the connect succeeded, so after a failed attempt output
        // stays null and sendCommand returns false.
        socket = s;
        // Drops reply frames left over from the previous connection.
        replies.clear();
        Thread receiver = new Thread(() -> receive(s), "NetworkClient-receive");
        receiver.setDaemon(true);
        receiver.start();
        return true;
    }

    public synchronized void disconnect() {
        inventoryRunning = false;
        if (socket != null) {
            closeQuietly(socket);
            socket = null;
            output = null;
        }
    }

    /**
     * 发送一帧, 等待命令字为请求命令字 +1 的应答帧 (最多 1 秒). 未连接, 发送失败或超时返回 null.
     */
    public byte[] sendAndReceive(byte[] frame) {
        if (frame == null || frame.length < 5) {
            return null;
        }
        synchronized (sendLock) {
            // Clearing before the write means only frames that arrive after this request can match
            // it.
            replies.clear();
            if (!sendCommand(frame)) {
                return null;
            }
            // For example, command 0x10 waits for 0x11; the mask turns 0xFF + 1 into 0x00.
            int replyCommand = (frame[4] + 1) & 0xFF;
            long end = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
            try {
                // The wait is measured against a fixed deadline, so non-matching replies are
                // discarded without stretching the total wait past about one second.
                for (long left = REPLY_TIMEOUT_MS; left > 0; left = end - System.currentTimeMillis()) {
                    byte[] reply = replies.poll(left, TimeUnit.MILLISECONDS);
                    if (reply != null && (reply[4] & 0xFF) == replyCommand) {
                        return reply;
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return null;
        }
    }

    /** 只发送, 返回是否写出 */
    public boolean sendCommand(byte[] frame) {
        OutputStream out;
        // output is read under the same lock that connect and disconnect use to set it, but the
        // write happens outside that lock.
        synchronized (this) {
            out = output;
        }
        if (frame == null || out == null) {
            return false;
        }
        try {
            out.write(frame);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void sendWithoutReply(byte[] frame) {
        sendCommand(frame);
    }

    /** 接收线程开始收集盘点标签 */
    public void startReceiveThread() {
        tags.clear();
        // No thread is started here; the flag only tells the existing receive thread to keep 0x83
        // frames.
        inventoryRunning = true;
    }

    public void stopReceiveThread() {
        inventoryRunning = false;
    }

    public boolean isInventoryRunning() {
        return inventoryRunning;
    }

    /** 取出一个盘点到的标签, 没有时返回 null */
    public UHFTAGInfo pollTag() {
        return tags.poll();
    }

    public void removeObserver(Observer observer) {
        deleteObserver(observer);
    }

    private void receive(Socket s) {
        FrameCodec codec = new FrameCodec();
        byte[] buffer = new byte[2048];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                for (byte[] frame : codec.feed(buffer, n)) {
                    // FrameCodec never returns a frame shorter than 8 bytes, so the command byte
                    // at index 4 is always present.
                    if ((frame[4] & 0xFF) != TAG_FRAME) {
                        replies.offer(frame);
                    } else if (inventoryRunning) {
                        UHFTAGInfo tag = ReaderSettings.getInstance().parseTagInfo(frame);
                        if (tag != null) {
                            tags.offer(tag);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // 连接已关闭
        }
        synchronized (this) {
            // A newer connect or disconnect has replaced this socket, so observers must not hear
            // DISCONNECTED for a link that is still live.
            if (socket != s) {
                return;
            }
            disconnect();
        }
        // Without setChanged, notifyObservers sends nothing.
        setChanged();
        notifyObservers(ConnectionStatus.DISCONNECTED);
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // 忽略
        }
    }
}
