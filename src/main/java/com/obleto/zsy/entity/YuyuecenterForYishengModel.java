/*
 * One row of a doctor's customer list: the booking id, the customer's picture, name, year, sex and
 * mobile, the appointment time and the status. All fields are read-only Strings set by reflection,
 * and a missing key gives null.
 */
package com.obleto.zsy.entity;

/**
 * 医生的预约客户 (appoint.doctor.getcustomerlist)
 */
public class YuyuecenterForYishengModel {

    private String id;
    private String headerpic;
    private String realname;
    private String year;
    private String status;
    private String mobile;
    private String appointtime;
    private String sex;

    public String getId() {
        return id;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public String getRealname() {
        return realname;
    }

    public String getYear() {
        return year;
    }

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAppointtime() {
        return appointtime;
    }

    public String getSex() {
        return sex;
    }
}
