/*
 * Mirrors a response envelope: the outer object holds only data, and DataBean carries the url,
 * code, content, bottom content and address, all as text.
 */
package com.obleto.zsy.entity;

/**
 * 我的推广码 (user.index.push 的整个返回)
 */
public class MyCodeModel {

    /**
     * Null if the response lacks data, so check it before calling getData().getUrl() and similar.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;
        private String myCode;
        private String content;
        private String bottomContent;
        private String address;

        public String getUrl() {
            return url;
        }

        public String getMyCode() {
            return myCode;
        }

        public String getContent() {
            return content;
        }

        public String getBottomContent() {
            return bottomContent;
        }

        public String getAddress() {
            return address;
        }
    }
}
