/*
 * Plain data holder for a storage record, with one private String field and a matching getter and
 * setter for each. Names such as contract_number and storage_type_name are kept in snake_case, so
 * any code that fills or reads this class by field or property name depends on them exactly as
 * written. Ids such as productid and cellbankid sit beside their display names, product_name and
 * cellbank_name.
 */
package com.obleto.zsy.entity;

public class CunchuDanganModel {

    private String id;
    private String contract_number;
    /**
     * storage_type and storage_type_name are stored independently, and nothing here keeps the code
     * and its name in step.
     */
    private String storage_type;
    private String productid;
    private String cellbankid;
    /**
     * addtime is a plain String, so no date parsing or format check happens in this class.
     */
    private String addtime;
    private String storage_type_name;
    private String product_name;
    private String cellbank_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContract_number() {
        return contract_number;
    }

    public void setContract_number(String contract_number) {
        this.contract_number = contract_number;
    }

    public String getStorage_type() {
        return storage_type;
    }

    public void setStorage_type(String storage_type) {
        this.storage_type = storage_type;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getCellbankid() {
        return cellbankid;
    }

    public void setCellbankid(String cellbankid) {
        this.cellbankid = cellbankid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getStorage_type_name() {
        return storage_type_name;
    }

    public void setStorage_type_name(String storage_type_name) {
        this.storage_type_name = storage_type_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getCellbank_name() {
        return cellbank_name;
    }

    public void setCellbank_name(String cellbank_name) {
        this.cellbank_name = cellbank_name;
    }
}
