package com.obleto.zsy.entity;

/**
 * 系统通知
 */
public class MessageCenterListModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
