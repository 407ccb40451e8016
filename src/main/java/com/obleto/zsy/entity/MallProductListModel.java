/*
 * Read-only product tile with id, image, name, sales count and two numeric amounts.
 */
package com.obleto.zsy.entity;

/**
 * 商城商品 (prouctprice 金额, bullamount 积分)
 */
public class MallProductListModel {

    private String id;
    private String thumb;
    private String productname;
    /**
     * Sales count as text, unlike the two amounts below.
     */
    private String salecount;
    /**
     * Primitive double, so a missing value reads as 0.0, not null; binary floating point can show
     * rounding in sums.
     */
    private double prouctprice;
    private double bullamount;

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getProductname() {
        return productname;
    }

    public String getSalecount() {
        return salecount;
    }

    public double getProuctprice() {
        return prouctprice;
    }

    public double getBullamount() {
        return bullamount;
    }
}
