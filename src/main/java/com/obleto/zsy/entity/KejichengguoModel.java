/*
 * Read-only achievement entry with image, name, exam time, view count and a detail URL.
 */
package com.obleto.zsy.entity;

/**
 * 科技成果 (research.index.techlist)
 */
public class KejichengguoModel {

    private String image;
    private String name;
    private String examtime;
    /**
     * View count as text; no numeric conversion happens here.
     */
    private String view;
    private String url;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getExamtime() {
        return examtime;
    }

    public String getView() {
        return view;
    }

    public String getUrl() {
        return url;
    }
}
