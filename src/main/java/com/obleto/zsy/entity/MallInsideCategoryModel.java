/*
 * Self-referencing category tree in which each node has a name and an optional list of child nodes
 * of the same type.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 店铺内商品分类, sonCate 为子分类
 */
public class MallInsideCategoryModel {

    private String name;
    /**
     * Null unless filled, so a walk over the tree has to treat null as no children.
     */
    private List<MallInsideCategoryModel> sonCate;

    public String getName() {
        return name;
    }

    public List<MallInsideCategoryModel> getSonCate() {
        return sonCate;
    }
}
