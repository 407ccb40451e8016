/*
 * Reuses the left-column list for second-level categories, but shows the selection by text colour.
 * It starts at index -1, which matches no position, so nothing is selected.
 */
package com.obleto.zsy.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obleto.zsy.entity.MallOutsideCategoryModel;
import com.obleto.zsy.main.R;

import java.util.List;

/**
 * 分类弹窗右侧二级分类, 同左侧; 选中项用主色, -1 为未选
 */
public class MallCategroyRightAdapter extends MallCategroyLeftAdapter {

    public MallCategroyRightAdapter(Context context, List<MallOutsideCategoryModel> listData) {
        super(context, listData);
        setIndex(-1);
    }

    @Override
    protected void mark(TextView tv_name, boolean selected) {
        // The parent's context field is private, so resources come from the view itself; setting
        // the colour in both branches resets recycled rows.
        tv_name.setTextColor(tv_name.getResources().getColor(selected ? R.color.main_color : R.color.main_tab_text_n));
    }
}
