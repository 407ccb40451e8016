/*
 * Read-only entry with name, thumbnail, url and urltype. urltype is a text code stored next to
 * url, and nothing in this class interprets it.
 */
package com.obleto.zsy.entity;

/**
 * 商城入口
 */
public class MainMallSaleWayModel {

    private String name;
    private String thumb;
    private String urltype;
    private String url;

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrltype() {
        return urltype;
    }

    public String getUrl() {
        return url;
    }
}
