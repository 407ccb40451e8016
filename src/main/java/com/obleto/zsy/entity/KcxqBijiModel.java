/*
 * Read-only course note holding its content and add time, both as text.
 */
package com.obleto.zsy.entity;

/**
 * 课程笔记
 */
public class KcxqBijiModel {

    private String content;
    private String addtime;

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }
}
