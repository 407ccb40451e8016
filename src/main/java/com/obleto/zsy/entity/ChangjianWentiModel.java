/*
 * Read-only holder for a category's name and icon; nothing in the class assigns either field.
 */
package com.obleto.zsy.entity;

/**
 * 常见问题分类
 */
public class ChangjianWentiModel {

    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
