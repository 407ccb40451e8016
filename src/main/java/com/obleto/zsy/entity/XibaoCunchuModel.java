/*
 * Read-only storage project row with id, image, name, title, company name, distance and view
 * count, all as text with no setters.
 */
package com.obleto.zsy.entity;

/**
 * 细胞存储项目 (cellbank.product.banklist)
 */
public class XibaoCunchuModel {

    private String id;
    private String image;
    private String name;
    private String title;
    private String companyname;
    /**
     * Distance and view are text; string order puts "10" before "9", so parse them before sorting
     * numerically.
     */
    private String distance;
    private String view;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getDistance() {
        return distance;
    }

    public String getView() {
        return view;
    }
}
