/*
 * A read-only row for the hospital list. All twelve fields are Strings with getters only, so they
 * are filled by reflection, such as a JSON mapper. A missing key leaves its getter returning null.
 */
package com.obleto.zsy.entity;

/**
 * 应用医院 (hosp.index.hosplist)
 */
public class YingyongYiyuanModel {

    private String id;
    private String hospital_name;
    private String hospital_logo;
    private String levelname;
    private String type_name;
    private String distance;
    private String cityname;
    private String view;
    /**
     * Both flags are Strings, so callers compare text instead of testing a boolean, and a missing
     * flag reads as null rather than false.
     */
    private String ishot;
    private String isputrecord;
    private String laty;
    private String lngx;

    public String getId() {
        return id;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public String getHospital_logo() {
        return hospital_logo;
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

    public String getView() {
        return view;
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
