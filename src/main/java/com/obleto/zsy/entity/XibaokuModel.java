/*
 * A read-only row for the cell bank list. Every field is a String with a getter and no setter or
 * constructor. The values can therefore only be set by reflection, such as a JSON mapper, and a
 * getter returns null for any key the response lacks.
 */
package com.obleto.zsy.entity;

/**
 * 细胞库 (cellbank.storage.list)
 */
public class XibaokuModel {

    private String id;
    private String image;
    private String productname;
    private String realname;
    private String sex;
    private String year;
    private String cityname;
    /**
     * Kept as text, not a number, so callers show it as the server formatted it and must parse it
     * before comparing.
     */
    private String distance;
    private String view;
    private String laty;
    private String lngx;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getProductname() {
        return productname;
    }

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public String getYear() {
        return year;
    }

    public String getCityname() {
        return cityname;
    }

    public String getDistance() {
        return distance;
    }

    public String getView() {
        return view;
    }

    public String getLaty() {
        return laty;
    }

    public String getLngx() {
        return lngx;
    }
}
