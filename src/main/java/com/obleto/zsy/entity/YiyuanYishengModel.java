/*
 * One doctor in a hospital's list. The row keys on doctorid, not id, and holds the picture, name,
 * title and description as read-only Strings.
 */
package com.obleto.zsy.entity;

/**
 * 医院医生
 */
public class YiyuanYishengModel {

    private String doctorid;
    private String headerpic;
    private String realname;
    private String professname;
    private String description;

    public String getDoctorid() {
        return doctorid;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public String getRealname() {
        return realname;
    }

    public String getProfessname() {
        return professname;
    }

    public String getDescription() {
        return description;
    }
}
