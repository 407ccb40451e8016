/*
 * A two-level department tree. Each top entry has an id, a name and a list of child departments,
 * and each child holds only an id and a name. All values are set by reflection, since there are no
 * setters.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 科室及其子科室 (sys.public.departlist)
 */
public class YiyuanAllKeshiModel {

    private String id;
    private String name;
    /**
     * Null when the response has no childlist key, so code that iterates it needs a null check.
     */
    private List<ChildlistBean> childlist;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChildlistBean> getChildlist() {
        return childlist;
    }

    public static class ChildlistBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
