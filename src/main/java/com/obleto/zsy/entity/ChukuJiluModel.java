/*
 * Read-only record row with id, type, name, application number, add time, a raw status code and
 * its display text. Every field is a String with no setter.
 */
package com.obleto.zsy.entity;

/**
 * 出库记录 (appoint.useapply.getlist)
 */
public class ChukuJiluModel {

    private String id;
    private String type;
    private String name;
    private String applyno;
    private String addtime;
    /**
     * Display text paired with the raw code in status; the two are stored and read separately.
     */
    private String status_name;
    private String status;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getApplyno() {
        return applyno;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getStatus() {
        return status;
    }
}
