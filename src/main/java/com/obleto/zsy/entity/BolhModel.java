/*
 * Models a list of liaison offices in three levels. DataBean holds letter groups (ListBeanX) plus
 * a UrlBean with two links, and each group holds its offices (ListBean). Callers walk getData,
 * then getList for the groups, then each group's getList for its entries. Only ListBean is
 * Serializable, so a single office can be put into an Intent but the wrapping levels cannot.
 */
package com.obleto.zsy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 博览会联络处 (expocenter.call.getlist 的整个返回)
 */
public class BolhModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Groups in the order they are received; each group's name labels its section.
         */
        private List<ListBeanX> list;
        private UrlBean url;

        public List<ListBeanX> getList() {
            return list;
        }

        public UrlBean getUrl() {
            return url;
        }

        public static class UrlBean {

            /**
             * Two page links kept apart from the office list, read through getUrl.
             */
            private String about_url;
            private String center_url;

            public String getAbout_url() {
                return about_url;
            }

            public String getCenter_url() {
                return center_url;
            }
        }

        /**
         * 按首字母分组
         */
        public static class ListBeanX {

            private String name;
            /**
             * This group's entries; the field has the same name as the outer list but holds
             * offices rather than groups.
             */
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * 联络处, 经 Intent 传给详情页
             */
            public static class ListBean implements Serializable {

                private String name;
                private String username;
                private String title;
                private String mobile;
                private String company_area;
                /**
                 * Latitude and longitude are kept as strings and must be parsed before use; either
                 * may be null or empty.
                 */
                private String laty;
                private String lngx;

                public String getName() {
                    return name;
                }

                public String getUsername() {
                    return username;
                }

                public String getTitle() {
                    return title;
                }

                public String getMobile() {
                    return mobile;
                }

                public String getCompany_area() {
                    return company_area;
                }

                public String getLaty() {
                    return laty;
                }

                public String getLngx() {
                    return lngx;
                }
            }
        }
    }
}
