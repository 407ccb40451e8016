package com.obleto.zsy.entity;

/**
 * 店铺内商品分类
 */
public class MallInsideCategoryModel {
}
