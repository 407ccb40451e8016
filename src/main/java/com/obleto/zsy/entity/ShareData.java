/*
 * Mutable share payload of title, description, image and url; it implements Serializable so it can
 * travel as an Intent extra.
 */
package com.obleto.zsy.entity;

import java.io.Serializable;

/**
 * 分享内容: 接口的 sharecontent {title, description, image, url}, 或页面自己填写.
 * 经 Intent extra "shareData" 交给 ShareHelperActivity.
 */
public class ShareData implements Serializable {

    /**
     * All four fields start null, so a page that fills the object by hand has to set each one it
     * needs before sending it.
     */
    private String title;
    private String description;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
