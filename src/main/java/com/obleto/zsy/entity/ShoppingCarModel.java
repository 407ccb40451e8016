/*
 * One business's cart group, holding its name and id, its goods lines, and checked and edit flags
 * that have setters so they can be toggled. GoodsData lines carry stock, quantity text, prices and
 * their own checked flag. The group flag and the line flags are separate fields, and nothing here
 * keeps them in step.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 购物车中一个商家的商品
 */
public class ShoppingCarModel {

    private String businessname;
    private String businessid;
    private List<GoodsData> goodsData;
    /**
     * Defaults to false; nothing here derives it from the lines' flags.
     */
    private boolean checked;
    /**
     * Edit mode flag, false by default.
     */
    private boolean edit;

    public String getBusinessname() {
        return businessname;
    }

    public String getBusinessid() {
        return businessid;
    }

    public List<GoodsData> getGoodsData() {
        return goodsData;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * enable "1" 可选; productnum 为整数文本
     */
    public static class GoodsData {

        private String enable;
        /**
         * Stock as an int, 0 when absent; productnum is text, so comparing the two needs
         * Integer.parseInt.
         */
        private int productstorage;
        /**
         * Integer text such as "3"; setProductnum stores whatever string it gets without checking
         * it.
         */
        private String productnum;
        /**
         * Per-line selection, independent of the group's checked flag.
         */
        private boolean checked;
        private String productname;
        private String spec;
        /**
         * Both doubles default to 0.0 when absent.
         */
        private double prouctprice;
        private double bullamount;
        private String productid;
        private String cartid;
        private String productimage;

        public String getEnable() {
            return enable;
        }

        public int getProductstorage() {
            return productstorage;
        }

        public String getProductnum() {
            return productnum;
        }

        public void setProductnum(String productnum) {
            this.productnum = productnum;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getProductname() {
            return productname;
        }

        public String getSpec() {
            return spec;
        }

        public double getProuctprice() {
            return prouctprice;
        }

        public double getBullamount() {
            return bullamount;
        }

        public String getProductid() {
            return productid;
        }

        public String getCartid() {
            return cartid;
        }

        public String getProductimage() {
            return productimage;
        }
    }
}
