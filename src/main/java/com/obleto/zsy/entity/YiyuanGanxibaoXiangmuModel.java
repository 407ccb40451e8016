/*
 * One project row for a hospital: an id, a title and an add time, all read-only Strings.
 */
package com.obleto.zsy.entity;

/**
 * 医院干细胞项目 (hosp.index.hospresearchlist)
 */
public class YiyuanGanxibaoXiangmuModel {

    private String id;
    private String title;
    private String addtime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddtime() {
        return addtime;
    }
}
