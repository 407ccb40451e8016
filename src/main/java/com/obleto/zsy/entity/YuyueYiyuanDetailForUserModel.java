/*
 * A user's view of one hospital booking: the doctor, the hospital with its address and phone, the
 * department, the times, the status and the allowed actions. It mirrors the institution booking
 * detail but has doctor and department fields where that one has product fields. All scalar fields
 * are read-only Strings.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 用户的医院预约详情 (hosp.appoint.appointinfo)
 */
public class YuyueYiyuanDetailForUserModel {

    private String headerpic;
    private String realname;
    private String professname;
    private String hospital_name;
    private String address;
    private String departname;
    private String appointtime;
    private String addtime;
    /**
     * Named hospital_mobile here, while the institution detail uses mobile, so the two models
     * cannot share code that reads the phone by field name.
     */
    private String hospital_mobile;
    private String remark;
    private String status;
    private String laty;
    private String lngx;
    /**
     * Borrows the action type nested in YuyueJigouDetailForUserModel rather than declaring its
     * own. Both booking details therefore share one action shape, and changing that class affects
     * this model too.
     */
    private List<YuyueJigouDetailForUserModel.OrderactBean> orderact;

    public String getHeaderpic() {
        return headerpic;
    }

    public String getRealname() {
        return realname;
    }

    public String getProfessname() {
        return professname;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public String getAddress() {
        return address;
    }

    public String getDepartname() {
        return departname;
    }

    public String getAppointtime() {
        return appointtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getHospital_mobile() {
        return hospital_mobile;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getLaty() {
        return laty;
    }

    public String getLngx() {
        return lngx;
    }

    public List<YuyueJigouDetailForUserModel.OrderactBean> getOrderact() {
        return orderact;
    }
}
