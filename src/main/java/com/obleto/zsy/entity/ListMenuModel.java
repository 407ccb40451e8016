/*
 * Id and name pair for a dropdown entry; both are text and read-only.
 */
package com.obleto.zsy.entity;

/**
 * 下拉菜单项 (cellbank.product.storagetypelist)
 */
public class ListMenuModel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
