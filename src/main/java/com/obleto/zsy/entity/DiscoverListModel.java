/*
 * Read-only article entry with link, view count, logo, title and add time; every field is a
 * String, so view needs parsing before numeric use.
 */
package com.obleto.zsy.entity;

/**
 * 发现页文章
 */
public class DiscoverListModel {

    private String url;
    private String view;
    private String logo;
    private String title;
    private String addtime;

    public String getUrl() {
        return url;
    }

    public String getView() {
        return view;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getAddtime() {
        return addtime;
    }
}
