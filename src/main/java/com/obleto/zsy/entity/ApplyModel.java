/*
 * Wraps a response whose data part holds an id and a process value, both read through getData.
 */
package com.obleto.zsy.entity;

/**
 * 研究招募报名信息 (hosp.index.hospresearchrecruitinfo 的整个返回)
 */
public class ApplyModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String process;

        public String getId() {
            return id;
        }

        public String getProcess() {
            return process;
        }
    }
}
