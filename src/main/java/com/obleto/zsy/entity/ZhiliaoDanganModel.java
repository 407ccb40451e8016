/*
 * One treatment record row. ZhiliaoDananFragment parses appoint.remedy.getlist rows into this type
 * and passes getId as the "id" extra to DanganDetailActivity.
 */
package com.obleto.zsy.entity;

/**
 * 治疗档案
 */
public class ZhiliaoDanganModel {

    private String id;
    private String create_time;
    private String hospitalname;
    private String departname;

    public String getId() {
        return id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public String getDepartname() {
        return departname;
    }
}
