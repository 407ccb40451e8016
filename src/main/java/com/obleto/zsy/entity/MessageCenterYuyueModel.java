/*
 * Read-only appointment message with title, content and time, plus a type code and the id of the
 * appointment it points to.
 */
package com.obleto.zsy.entity;

/**
 * 预约消息 (type "1" 医院预约, 其余为存储预约)
 */
public class MessageCenterYuyueModel {

    /**
     * Text code, so "1".equals(type) is the safe test; it returns false for null, which sends null
     * to the non-hospital branch.
     */
    private String type;
    private String appointid;
    private String title;
    private String content;
    private String addtime;

    public String getType() {
        return type;
    }

    public String getAppointid() {
        return appointid;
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
