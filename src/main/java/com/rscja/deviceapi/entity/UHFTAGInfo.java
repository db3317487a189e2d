/*
 * Mutable tag record whose fields are all Strings, null until their setter runs; setters store
 * input unchecked, so the format depends on the code that fills the record.
 */
package com.rscja.deviceapi.entity;

/**
 * UHF 标签信息
 */
public class UHFTAGInfo {
    private String pc;
    private String EPC;
    private String tid;
    private String user;
    /**
     * Kept as text; the example prints it with a dBm suffix, and numeric use needs parsing.
     */
    private String rssi;
    private String ant;

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getEPC() {
        return EPC;
    }

    public void setEPC(String EPC) {
        this.EPC = EPC;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getAnt() {
        return ant;
    }

    public void setAnt(String ant) {
        this.ant = ant;
    }
}
