/*
 * Mirrors a list response in which data wraps a list of id and name entries. Each entry has an int
 * select flag that can be changed through setSelect.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 职称列表 (sys.public.professlist 的整个返回)
 */
public class TitleModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null unless filled.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * select 为 1 表示选中
         */
        public static class ListBean {

            private String id;
            private String name;
            /**
             * Primitive int, 0 when absent, so entries start unselected; setSelect(1) marks one.
             */
            private int select;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getSelect() {
                return select;
            }

            public void setSelect(int select) {
                this.select = select;
            }
        }
    }
}
