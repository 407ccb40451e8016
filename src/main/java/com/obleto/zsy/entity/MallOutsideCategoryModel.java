/*
 * Self-referencing category tree in which each node has a name and an optional list of child nodes
 * of the same type.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 商城分类, sonCate 为子分类
 */
public class MallOutsideCategoryModel {

    private String name;
    /**
     * Null unless filled, so a walk over the tree has to treat null as no children.
     */
    private List<MallOutsideCategoryModel> sonCate;

    public String getName() {
        return name;
    }

    public List<MallOutsideCategoryModel> getSonCate() {
        return sonCate;
    }
}
