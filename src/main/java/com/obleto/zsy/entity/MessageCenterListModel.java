/*
 * Read-only system notice holding a title, content, add time and a link URL.
 */
package com.obleto.zsy.entity;

/**
 * 系统通知
 */
public class MessageCenterListModel {

    private String url;
    private String title;
    private String content;
    private String addtime;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }
}
