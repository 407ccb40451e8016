/*
 * Mutable holder for update info: title, notes, the update flag, new version and package URL, each
 * with a getter and a setter.
 */
package com.obleto.zsy.entity;

/**
 * 版本更新信息: 标题、更新说明、update ("1" 开始下载后关闭提示框)、新版本号、安装包地址
 */
public class UpdataModel {

    private String title;
    private String info;
    /**
     * Text flag; "1".equals(update) is false for null, so an absent value takes the non-"1" path.
     */
    private String update;
    /**
     * Version as text; plain string comparison orders "10" before "9".
     */
    private String new_version;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getNew_version() {
        return new_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
