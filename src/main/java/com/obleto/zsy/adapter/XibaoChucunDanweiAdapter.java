/*
 * Fills a list of TypelistBean entries, showing each entry's name in the tv_name view of the row
 * layout the caller passes to the constructor.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.XibaoChucunDanweiModel;
import com.obleto.zsy.main.R;

public class XibaoChucunDanweiAdapter extends BaseQuickAdapter<XibaoChucunDanweiModel.TypelistBean, BaseViewHolder> {

    public XibaoChucunDanweiAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, XibaoChucunDanweiModel.TypelistBean item) {
        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        tvName.setText(item.getName());
    }
}
