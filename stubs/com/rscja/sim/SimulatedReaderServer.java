package com.rscja.sim;

import com.rscja.team.qcom.frame.FrameCodec;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for a network UHF reader: a TCP server on 127.0.0.1 (a free port) in front of the simulated
 * module. Frames from the socket go to SimulatedUhfModule.receive, the module's output goes back to the
 * socket. It also plays the Ax readers' Android board, which answers its own 0xA1 sub-types: buzzer and
 * read timeout (0x0D), the TCP-service upgrade (0x15: file size and MD5; then the file as raw bytes, each
 * 10 KiB block answered with a success text, then the upgrade result), TCP service version (0x16), Wi-Fi
 * info as raw text (0x17), Ethernet and Wi-Fi settings (0x18, 0x19, 0x25, 0x26), TCP service port (0x20),
 * Wi-Fi switch (0x23) and hardware version (0x24). All else (reboot too) is the module's.
 */
public class SimulatedReaderServer implements Closeable {

    private static final int OK = 0, BAD_PARAMETER = 4, UPGRADE_BLOCK = 10 * 1024;

    private final SimulatedUhfModule module;
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private boolean buzzer = true, wifiOn = true;
    private int readTimeoutMs = 1000, tcpPort;
    private String ethernet = "{}", wifi = "{}";
    private long upgradeSize, upgradeReceived;
    private byte[] upgradeMd5;
    private MessageDigest upgradeDigest;

    public SimulatedReaderServer(SimulatedUhfModule module) throws IOException {
        this.module = module;
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        tcpPort = server.getLocalPort();
        Thread accept = new Thread(this::acceptLoop, "SimulatedReaderServer");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        module.setOutput(null);
        server.close();
        for (Socket s : clients) {
            s.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "SimulatedReaderServer client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        module.setOutput(bytes -> write(s, bytes));
        FrameCodec codec = new FrameCodec();
        byte[] buf = new byte[16 * 1024];
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            int n;
            while ((n = in.read(buf)) > 0 && !server.isClosed()) {
                int at = upgradeReceived < upgradeSize ? upgradeData(s, buf, n) : 0;
                for (byte[] f : codec.feed(Arrays.copyOfRange(buf, at, n), n - at)) {
                    if (!board(s, f)) {
                        module.receive(f);
                    }
                }
            }
        } catch (IOException e) {
            // the reader closed the connection
        }
        clients.remove(s);
    }

    private static void write(Socket s, byte[] bytes) {
        try {
            synchronized (s) {
                s.getOutputStream().write(bytes);
            }
        } catch (IOException e) {
            // the reader is gone
        }
    }

    private static void reply(Socket s, int type, int status, String text) {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        byte[] data = Arrays.copyOf(new byte[]{(byte) type, (byte) status}, 2 + payload.length);
        System.arraycopy(payload, 0, data, 2, payload.length);
        write(s, FrameCodec.build(0xA2, data));
    }

    /** answers the board's commands; false for the module's */
    private synchronized boolean board(Socket s, byte[] f) {
        int type = f[5] & 0xff;
        if ((f[4] & 0xff) != 0xA1 || f.length < 9) {
            return false;
        }
        byte[] d = Arrays.copyOfRange(f, 6, f.length - 3);
        String text = new String(d, StandardCharsets.UTF_8);
        switch (type) {
            case 0x0D:
                if (d[0] == 0) buzzer = d[1] != 0;
                else readTimeoutMs = (d[1] & 0xff) << 8 | (d[2] & 0xff);
                reply(s, type, OK, "");
                return true;
            case 0x15:
                upgradeSize = (d[0] & 0xffL) << 24 | (d[1] & 0xff) << 16 | (d[2] & 0xff) << 8 | (d[3] & 0xff);
                upgradeMd5 = Arrays.copyOfRange(d, 4, d.length);
                upgradeReceived = 0;
                try {
                    upgradeDigest = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
                reply(s, type, upgradeSize > 0 && upgradeMd5.length == 16 ? OK : BAD_PARAMETER, "");
                return true;
            case 0x16: reply(s, type, OK, "SIM-TCP-SERVICE V1.0"); return true;
            case 0x17: write(s, wifiInfo().getBytes(StandardCharsets.UTF_8)); return true;
            case 0x18: ethernet = text; reply(s, type, OK, ""); return true;
            case 0x19: wifi = text; reply(s, type, OK, ""); return true;
            case 0x20: tcpPort = (d[0] & 0xff) << 8 | (d[1] & 0xff); reply(s, type, OK, ""); return true;
            case 0x23: wifiOn = d[0] != 0; reply(s, type, OK, ""); return true;
            case 0x24: reply(s, type, OK, "SIM-BOARD V1.0"); return true;
            case 0x25: reply(s, type, OK, ethernet); return true;
            case 0x26:
                JSONObject ip = json(wifi);
                ip.remove("ssid");
                ip.remove("password");
                reply(s, type, OK, ip.toString());
                return true;
            default:
                return false;
        }
    }

    /** the Wi-Fi settings without the password, and whether Wi-Fi is on */
    private String wifiInfo() {
        JSONObject info = json(wifi);
        info.remove("password");
        try {
            return info.put("enabled", wifiOn).toString();
        } catch (JSONException e) {
            return info.toString();
        }
    }

    /** takes the upgrade file's bytes from buf; returns how many it took */
    private synchronized int upgradeData(Socket s, byte[] buf, int n) {
        int take = (int) Math.min(n, upgradeSize - upgradeReceived);
        long before = upgradeReceived;
        upgradeDigest.update(buf, 0, take);
        upgradeReceived += take;
        if (upgradeReceived / UPGRADE_BLOCK > before / UPGRADE_BLOCK || upgradeReceived == upgradeSize) {
            write(s, "{\"state\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        }
        if (upgradeReceived == upgradeSize) {
            boolean ok = Arrays.equals(upgradeDigest.digest(), upgradeMd5);
            upgradeSize = 0;
            upgradeReceived = 0;
            try {
                Thread.sleep(300); // installing
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            write(s, ("{\"upgrade_result\":\"" + (ok ? "success" : "fail") + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        return take;
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
