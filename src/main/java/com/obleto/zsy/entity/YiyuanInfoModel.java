/*
 * A named group of name/value pairs. Each pair sits in the nested ListBean, and both sides are
 * kept as text, so the group shows as label and value.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 分组的名称/内容信息
 */
public class YiyuanInfoModel {

    private String name;
    private List<ListBean> list;

    public String getName() {
        return name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
