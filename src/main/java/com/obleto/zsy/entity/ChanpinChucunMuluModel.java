/*
 * Read-only row of id, logo and title; the class has no setters or constructor, so its values are
 * set from outside it.
 */
package com.obleto.zsy.entity;

/**
 * 细胞存储产品目录 (cellbank.product.list)
 */
public class ChanpinChucunMuluModel {

    private String id;
    private String logo;
    private String title;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }
}
