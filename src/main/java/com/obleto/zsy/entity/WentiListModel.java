/*
 * Read-only list item holding a single title string.
 */
package com.obleto.zsy.entity;

/**
 * 问题列表项
 */
public class WentiListModel {

    private String title;

    public String getTitle() {
        return title;
    }
}
