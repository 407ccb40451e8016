/*
 * Read-only article link with logo and title, the same url, logo and title shape as other list
 * entries in this package.
 */
package com.obleto.zsy.entity;

/**
 * 临床研究文章 (info.index.researcharticle)
 */
public class LinchuanYanjiuModel {

    private String url;
    private String logo;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }
}
