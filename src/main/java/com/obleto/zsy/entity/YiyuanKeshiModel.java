/*
 * One hospital department: an id, a name and an icon reference, all read-only Strings.
 */
package com.obleto.zsy.entity;

/**
 * 医院科室
 */
public class YiyuanKeshiModel {

    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
