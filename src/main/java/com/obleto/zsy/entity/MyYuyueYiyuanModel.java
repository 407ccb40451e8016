/*
 * Read-only hospital appointment row with the doctor's avatar, name and level, the hospital name,
 * the appointment time and a status code.
 */
package com.obleto.zsy.entity;

/**
 * 我的医院预约
 */
public class MyYuyueYiyuanModel {

    private String id;
    private String headerpic;
    private String doctorname;
    private String doctorLevel;
    private String hospitalname;
    private String appointtime;
    /**
     * Raw status text; unlike ChukuJiluModel there is no separate display name, so no label is
     * carried here.
     */
    private String status;

    public String getId() {
        return id;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public String getDoctorLevel() {
        return doctorLevel;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public String getAppointtime() {
        return appointtime;
    }

    public String getStatus() {
        return status;
    }
}
