/*
 * Read-only storage appointment row with id, image, name, storage unit, appointment time and a
 * status code.
 */
package com.obleto.zsy.entity;

/**
 * 我的存储预约
 */
public class MyYuyueCunchuModel {

    private String id;
    private String image;
    private String name;
    private String storageUnit;
    private String appointtime;
    /**
     * Raw status code as text; no display label is stored with it.
     */
    private String status;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getStorageUnit() {
        return storageUnit;
    }

    public String getAppointtime() {
        return appointtime;
    }

    public String getStatus() {
        return status;
    }
}
