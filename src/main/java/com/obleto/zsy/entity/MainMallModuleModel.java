/*
 * The outer class only namespaces Banner, which holds a thumbnail image address.
 */
package com.obleto.zsy.entity;

/**
 * 商城首页模块
 */
public class MainMallModuleModel {

    public static class Banner {

        private String thumb;

        public String getThumb() {
            return thumb;
        }
    }
}
