package com.obleto.zsy.entity;

/**
 * 快递公司
 */
public class ExpressModel {
}
