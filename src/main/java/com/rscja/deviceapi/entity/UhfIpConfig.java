/*
 * IP settings record: the two-argument constructor sets only address and port, leaving gateway,
 * mask and both DNS entries null, and with no setters the values stay as constructed.
 */
package com.rscja.deviceapi.entity;

/**
 * 读写器的 IP 配置
 */
public class UhfIpConfig {
    private String ip;
    private int port;
    private String gateway;
    private String subnetMask;
    private String dns1;
    private String dns2;

    public UhfIpConfig(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public UhfIpConfig(String ip, int port, String gateway, String subnetMask, String dns1, String dns2) {
        // Chains to the short constructor, so address and port are assigned in one place.
        this(ip, port);
        this.gateway = gateway;
        this.subnetMask = subnetMask;
        this.dns1 = dns1;
        this.dns2 = dns2;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getGateway() {
        return gateway;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }
}
