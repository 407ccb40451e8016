/*
 * Carries one banner slide: image, link, link type and name. Setters allow building slides in
 * code.
 */
package com.obleto.zsy.entity;

/**
 * 轮播图 (urltype 为 "2" 时点击打开 url)
 */
public class BannerModel {

    /**
     * thumb has no getter of its own; it is read only through getXBannerUrl.
     */
    private String thumb;
    private String url;
    /**
     * Held as a string, so checks must compare it with "2" as text rather than as a number.
     */
    private String urltype;
    private String bname;

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrltype() {
        return urltype;
    }

    public void setUrltype(String urltype) {
        this.urltype = urltype;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    /**
     * 轮播图片地址 (XBanner 加载时交给 Glide)
     */
    public String getXBannerUrl() {
        return thumb;
    }
}
