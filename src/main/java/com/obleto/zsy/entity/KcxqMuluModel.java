/*
 * Read-only directory entry holding a video's name and its duration, both as text.
 */
package com.obleto.zsy.entity;

/**
 * 课程目录
 */
public class KcxqMuluModel {

    private String videoname;
    private String videotime;

    public String getVideoname() {
        return videoname;
    }

    public String getVideotime() {
        return videotime;
    }
}
