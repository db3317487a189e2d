package com.rscja.team.qcom.uart;

import com.rscja.sim.SimulatedUhfModule;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Stands in for the device's serial port (a tty such as /dev/ttyS1 that the SDK opens through its
 * native library). Plain Java cannot open a serial line, so {@link #connect} wires a path to a
 * simulated UHF module: what is written goes to the module, and what it sends is handed to the
 * receiver given at opening as soon as it is sent. Opening a path that nothing is wired to fails
 * as a missing tty does.
 */
public class SerialPort {
    private static final Map<String, SimulatedUhfModule> lines = new ConcurrentHashMap<>();

    /** puts a module on the line at path; null takes it away */
    public static void connect(String path, SimulatedUhfModule module) {
        if (module == null) {
            lines.remove(path);
        } else {
            lines.put(path, module);
        }
    }

    private final SimulatedUhfModule module;
    private volatile boolean closed;

    /** the simulated line has no speed: the baud rate is not used */
    public SerialPort(String path, int baudrate, Consumer<byte[]> receiver) throws IOException {
        module = path == null ? null : lines.get(path);
        if (module == null) {
            throw new IOException("no such device: " + path);
        }
        module.setOutput(bytes -> {
            if (!closed) {
                receiver.accept(bytes);
            }
        });
    }

    public synchronized void write(byte[] data) throws IOException {
        if (closed) {
            throw new IOException("port closed");
        }
        module.receive(data);
    }

    public void close() {
        closed = true;
    }
}
