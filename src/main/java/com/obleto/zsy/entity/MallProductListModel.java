package com.obleto.zsy.entity;

/**
 * 商城商品
 */
public class MallProductListModel {
}
