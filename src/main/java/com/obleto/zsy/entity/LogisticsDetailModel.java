/*
 * Wraps a list of tracking steps, each holding its description text and its time.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 物流轨迹
 */
public class LogisticsDetailModel {

    /**
     * Null unless filled, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
