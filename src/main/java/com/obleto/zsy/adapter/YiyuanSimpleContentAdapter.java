/*
 * Shows the rows inside one info section, binding only each item's title into tv_title.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.YiyuanSimpleInfoModel;
import com.obleto.zsy.main.R;

/**
 * Inner rows of one info section. Only the title is shown; YiyuanSimpleAdapter handles clicks.
 */
public class YiyuanSimpleContentAdapter extends BaseQuickAdapter<YiyuanSimpleInfoModel.ListBean, BaseViewHolder> {
    public YiyuanSimpleContentAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, YiyuanSimpleInfoModel.ListBean item) {
        // The generic getView returns the TextView type directly, so no cast is needed here.
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());
    }
}
