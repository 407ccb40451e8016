package com.obleto.zsy.entity;

/**
 * 预约消息 (type "1" 医院预约, 其余为存储预约)
 */
public class MessageCenterYuyueModel {

    private String type;
    private String appointid;

    public String getType() {
        return type;
    }

    public String getAppointid() {
        return appointid;
    }
}
