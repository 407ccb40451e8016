/*
 * List item implementing MultiItemEntity, so getItemType tells a multi-type adapter which layout
 * to use. logo is a list, allowing several images per item; the other fields are plain text.
 */
package com.obleto.zsy.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * 首页及科普走廊的列表项; itemType 1..4 选择科普条目的布局
 */
public class HomeListModel implements MultiItemEntity {

    /**
     * Defaults to 0 when never set, a value outside the 1..4 range in the class comment.
     */
    private int itemType;
    private String id;
    private String url;
    private List<String> logo;
    private String title;
    private String addtime;
    private String view;

    public int getItemType() {
        return itemType;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getView() {
        return view;
    }
}
