/*
 * One lecture course row. The view count, rating count and price are all text, and pricestr is
 * shown as received, so callers never do arithmetic on these without parsing first.
 */
package com.obleto.zsy.entity;

/**
 * 专家讲堂课程 (research.forum.list)
 */
public class ZhuanjiajiangtangModel {

    private String id;
    private String image;
    private String coursename;
    private String view;
    private String evaluatecount;
    private String pricestr;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getView() {
        return view;
    }

    public String getEvaluatecount() {
        return evaluatecount;
    }

    public String getPricestr() {
        return pricestr;
    }
}
