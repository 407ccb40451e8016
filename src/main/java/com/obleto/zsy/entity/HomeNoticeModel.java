/*
 * Read-only flash notice holding a category title, the content text and a link URL.
 */
package com.obleto.zsy.entity;

/**
 * 首页快讯
 */
public class HomeNoticeModel {

    private String cate_title;
    private String content;
    private String url;

    public String getCate_title() {
        return cate_title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
