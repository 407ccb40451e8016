/*
 * Read-only product row with the same fields as the mall product tile, plus market price,
 * brokpricestr, give_profitamount and give_bullamount, all four as text.
 */
package com.obleto.zsy.entity;

/**
 * 商品列表项 (prouctprice 金额, bullamount 积分)
 */
public class ProductListModel {

    private String id;
    private String thumb;
    private String productname;
    private String salecount;
    /**
     * Kept as text while prouctprice and bullamount are doubles, so comparing them needs a parse
     * step.
     */
    private String marketprice;
    /**
     * Primitive double; absent values read as 0.0, not null.
     */
    private double prouctprice;
    private double bullamount;
    /**
     * Preformatted string; no arithmetic is done on it here.
     */
    private String brokpricestr;
    private String give_profitamount;
    private String give_bullamount;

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

    public String getMarketprice() {
        return marketprice;
    }

    public double getProuctprice() {
        return prouctprice;
    }

    public double getBullamount() {
        return bullamount;
    }

    public String getBrokpricestr() {
        return brokpricestr;
    }

    public String getGive_profitamount() {
        return give_profitamount;
    }

    public String getGive_bullamount() {
        return give_bullamount;
    }
}
