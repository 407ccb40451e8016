/*
 * A user's view of one storage-institution booking. The scalar fields are read-only Strings set by
 * reflection. orderact lists the actions the server currently allows on the booking, and the
 * nested action type is shared with the hospital booking detail.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 用户的存储机构预约详情 (cellbank.appoint.appointinfo)
 */
public class YuyueJigouDetailForUserModel {

    private String logo;
    private String productname;
    private String cellbankname;
    private String address;
    private String typename;
    private String appointtime;
    private String addtime;
    private String mobile;
    private String remark;
    /**
     * Text, not a number, so status checks are string comparisons. A missing key gives null.
     */
    private String status;
    private String productid;
    private String laty;
    private String lngx;
    /**
     * The action list for this booking. YuyueYiyuanDetailForUserModel reuses the OrderactBean
     * declared below, so changing that nested class changes both booking details. The list is null
     * when the response omits orderact.
     */
    private List<OrderactBean> orderact;

    public String getLogo() {
        return logo;
    }

    public String getProductname() {
        return productname;
    }

    public String getCellbankname() {
        return cellbankname;
    }

    public String getAddress() {
        return address;
    }

    public String getTypename() {
        return typename;
    }

    public String getAppointtime() {
        return appointtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getProductid() {
        return productid;
    }

    public String getLaty() {
        return laty;
    }

    public String getLngx() {
        return lngx;
    }

    public List<OrderactBean> getOrderact() {
        return orderact;
    }

    /**
     * 可执行的操作 (act "1" 为取消)
     */
    public static class OrderactBean {

        /**
         * The action code is compared as text. actname is the label shown for it.
         */
        private String act;
        private String actname;

        public String getAct() {
            return act;
        }

        public String getActname() {
            return actname;
        }
    }
}
