/*
 * Base tag record: id and type are fixed at construction, while data starts null and changes
 * through setData; ISO15693Entity extends it.
 */
package com.rscja.deviceapi.entity;

/**
 * RFID 标签: 标识, 类型和读出的数据
 */
public class SimpleRFIDEntity {
    private final String id;
    private final String type;
    private String data;

    public SimpleRFIDEntity(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
