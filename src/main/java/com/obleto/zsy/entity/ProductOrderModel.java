/*
 * One order from one business: its number, a status code and name, the paid amount, and the
 * products in it. ProductBean rows hold per-item price and count as text plus their own evaluation
 * flag, so review state per item is kept apart from the order status.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 商城订单: status "1" 待付款, "2" 待发货, "3" 待收货, "4" 待评价, "5" 已完成
 */
public class ProductOrderModel {

    private String orderno;
    private String businessid;
    private String businessname;
    /**
     * Text code from the set in the class comment; compare with equals, since values outside those
     * five have no meaning defined here.
     */
    private String status;
    private String statusname;
    /**
     * Amount as text; parse it before summing.
     */
    private String pay_amount;
    /**
     * Null unless filled; each entry is one product line of this order.
     */
    private List<ProductBean> productlist;

    public String getOrderno() {
        return orderno;
    }

    public String getBusinessid() {
        return businessid;
    }

    public String getBusinessname() {
        return businessname;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusname() {
        return statusname;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public List<ProductBean> getProductlist() {
        return productlist;
    }

    /**
     * isevaluate "1" 已评价
     */
    public static class ProductBean {

        private String productid;
        private String skuid;
        private String productname;
        private String productimage;
        private String skudetail;
        /**
         * Unit price as text here, while the product list models use double.
         */
        private String prouctprice;
        /**
         * Quantity as text; Integer.parseInt is needed before arithmetic.
         */
        private String productnum;
        /**
         * Text flag, so "1".equals(isevaluate) is false for null as well as for any other value.
         */
        private String isevaluate;

        public String getProductid() {
            return productid;
        }

        public String getSkuid() {
            return skuid;
        }

        public String getProductname() {
            return productname;
        }

        public String getProductimage() {
            return productimage;
        }

        public String getSkudetail() {
            return skudetail;
        }

        public String getProuctprice() {
            return prouctprice;
        }

        public String getProductnum() {
            return productnum;
        }

        public String getIsevaluate() {
            return isevaluate;
        }
    }
}
