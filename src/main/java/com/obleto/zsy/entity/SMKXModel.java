/*
 * Mirrors a nested response in which data holds cateList and noticecenter, and cateList wraps a
 * list of entries with url, title and image. Reaching an entry takes
 * getData().getCateList().getList(), and any link in that chain can be null.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 生命科学首页 (Scol.index.index 的整个返回)
 */
public class SMKXModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private CateListBean cateList;
        /**
         * Single text value beside the category list; nothing here parses it.
         */
        private String noticecenter;

        public CateListBean getCateList() {
            return cateList;
        }

        public String getNoticecenter() {
            return noticecenter;
        }

        public static class CateListBean {

            /**
             * Null unless filled.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {

                private String url;
                private String title;
                private String image;

                public String getUrl() {
                    return url;
                }

                public String getTitle() {
                    return title;
                }

                public String getImage() {
                    return image;
                }
            }
        }
    }
}
