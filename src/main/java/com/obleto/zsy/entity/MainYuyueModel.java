/*
 * Read-only row for one hospital or storage unit: id, name, logo, level, type name, distance,
 * city, order, two flags and coordinates. Every field is a String with no setter, so any numeric
 * or boolean use needs parsing.
 */
package com.obleto.zsy.entity;

/**
 * 预约列表中的医院或存储机构 (appoint.index.appointlist)
 */
public class MainYuyueModel {

    private String id;
    private String name;
    private String logo;
    private String levelname;
    private String type_name;
    /**
     * Distance as preformatted text; no unit conversion happens here.
     */
    private String distance;
    private String cityname;
    private String order;
    /**
     * Flags stored as text codes, not booleans, so compare them with equals.
     */
    private String ishot;
    private String isputrecord;
    /**
     * Latitude and longitude as text; Double.parseDouble throws on null or malformed text.
     */
    private String laty;
    private String lngx;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getLevelname() {
        return levelname;
    }

    public String getType_name() {
        return type_name;
    }

    public String getDistance() {
        return distance;
    }

    public String getCityname() {
        return cityname;
    }

    public String getOrder() {
        return order;
    }

    public String getIshot() {
        return ishot;
    }

    public String getIsputrecord() {
        return isputrecord;
    }

    public String getLaty() {
        return laty;
    }

    public String getLngx() {
        return lngx;
    }
}
