/*
 * Binds each WentiListModel to a row by putting its title into tv_title; the caller picks the row
 * layout when constructing the adapter.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.WentiListModel;
import com.obleto.zsy.main.R;

public class WentiListAdapter extends BaseQuickAdapter<WentiListModel, BaseViewHolder> {

    public WentiListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, WentiListModel item) {
        TextView tvName = (TextView) helper.getView(R.id.tv_title);
        tvName.setText(item.getTitle());
    }
}
