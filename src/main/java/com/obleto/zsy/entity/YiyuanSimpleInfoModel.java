/*
 * One hospital info section. It carries a type string, a single url and a list of title/url
 * entries. The class holds no logic, so which of these a given type uses is decided by whoever
 * reads it.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 医院信息栏目 (type "0" 资质, "1"/"2" 项目, "3" 简介, "4" 网页)
 */
public class YiyuanSimpleInfoModel {

    private String name;
    private String type;
    private String url;
    private List<ListBean> list;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
