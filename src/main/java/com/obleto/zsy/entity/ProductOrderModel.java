package com.obleto.zsy.entity;

/**
 * 商城订单
 */
public class ProductOrderModel {
}
