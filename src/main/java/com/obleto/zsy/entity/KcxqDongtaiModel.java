/*
 * Data holder with three String fields: mobile, studystr and coursename. Each has a plain getter
 * and setter with no checks, so null and empty values pass through unchanged.
 */
package com.obleto.zsy.entity;

public class KcxqDongtaiModel {

    private String mobile;
    private String studystr;
    private String coursename;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStudystr() {
        return studystr;
    }

    public void setStudystr(String studystr) {
        this.studystr = studystr;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }
}
