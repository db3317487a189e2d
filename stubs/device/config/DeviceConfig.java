package device.config;

/**
 * Stands in for the device firmware's configuration class, which tells how the UHF module is
 * connected (2: the RLM reader on a serial port). Here the connect type is held in memory and set
 * with {@link #setConnectType}; it starts at 0 (none).
 */
public class DeviceConfig {
    private static final DeviceConfig instance = new DeviceConfig();
    private volatile int connectType;

    public static DeviceConfig getInstance() {
        return instance;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }
}
