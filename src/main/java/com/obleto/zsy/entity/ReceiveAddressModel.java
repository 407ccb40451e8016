/*
 * Read-only shipping address with id, recipient name, mobile, city text and id, street address and
 * a default flag.
 */
package com.obleto.zsy.entity;

/**
 * 收货地址 (isdefault "1" 为默认)
 */
public class ReceiveAddressModel {

    private String address_id;
    private String realname;
    private String mobile;
    private String city;
    private String address;
    /**
     * Text flag; "1".equals(isdefault) is true only for the default address and false for null.
     */
    private String isdefault;
    /**
     * city holds the display text and city_id the matching id; the two are read independently.
     */
    private String city_id;

    public String getAddress_id() {
        return address_id;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public String getCity_id() {
        return city_id;
    }
}
