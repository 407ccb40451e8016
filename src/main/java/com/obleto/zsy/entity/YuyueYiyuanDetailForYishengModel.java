/*
 * A doctor's view of one booking. It holds the customer's personal and contact fields, the
 * department and doctor, the storage type and product, the status, and ids of the linked treatment
 * and storage records. All fifteen fields are read-only Strings with getters only, so they are set
 * by reflection.
 */
package com.obleto.zsy.entity;

/**
 * 医生看到的预约详情 (appoint.doctor.getdetail)
 */
public class YuyueYiyuanDetailForYishengModel {

    private String headerpic;
    private String appointtime;
    private String addtime;
    private String mobile;
    private String idnumber;
    private String realname;
    private String sex;
    private String year;
    private String departname;
    private String doctorname;
    private String storage_type_name;
    private String productname;
    private String status;
    /**
     * Both linked ids are Strings. Each is null when the response omits its key, so callers check
     * before using either.
     */
    private String remedyid;
    private String storageid;

    public String getHeaderpic() {
        return headerpic;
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

    public String getIdnumber() {
        return idnumber;
    }

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public String getYear() {
        return year;
    }

    public String getDepartname() {
        return departname;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public String getStorage_type_name() {
        return storage_type_name;
    }

    public String getProductname() {
        return productname;
    }

    public String getStatus() {
        return status;
    }

    public String getRemedyid() {
        return remedyid;
    }

    public String getStorageid() {
        return storageid;
    }
}
