/*
 * Immutable Wi-Fi settings record that holds an optional UhfIpConfig alongside the static-IP flag.
 */
package com.rscja.deviceapi.entity;

/**
 * Wi-Fi 配置: SSID, 密码, 是否静态 IP 和 IP 配置
 */
public class WifiConfigInfo {
    private final String ssid;
    private final String password;
    private final boolean staticIp;
    private final UhfIpConfig ipConfig;

    public WifiConfigInfo(String ssid, String password, boolean staticIp, UhfIpConfig ipConfig) {
        this.ssid = ssid;
        this.password = password;
        this.staticIp = staticIp;
        // The constructor does not tie ipConfig to staticIp; a null config with staticIp true is
        // accepted.
        this.ipConfig = ipConfig;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public boolean isStaticIp() {
        return staticIp;
    }

    public UhfIpConfig getIpConfig() {
        return ipConfig;
    }
}
