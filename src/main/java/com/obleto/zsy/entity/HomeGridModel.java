/*
 * Read-only menu tile with an id, label and thumbnail; the id is text, so compare it with equals.
 */
package com.obleto.zsy.entity;

/**
 * 首页菜单 (id "1".."8")
 */
public class HomeGridModel {

    private String id;
    private String name;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
