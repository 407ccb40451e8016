/*
 * Pairs a storage unit's details, reusing XibaoChucunInfoModel.Info, with a list of type entries,
 * each an id and a name.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * 细胞存储单位 (cellbank.bank.info)
 */
public class XibaoChucunDanweiModel {

    private XibaoChucunInfoModel.Info info;
    /**
     * Null unless filled; each entry's typeid is text.
     */
    private List<TypelistBean> typelist;

    public XibaoChucunInfoModel.Info getInfo() {
        return info;
    }

    public List<TypelistBean> getTypelist() {
        return typelist;
    }

    public static class TypelistBean {

        private String typeid;
        private String name;

        public String getTypeid() {
            return typeid;
        }

        public String getName() {
            return name;
        }
    }
}
