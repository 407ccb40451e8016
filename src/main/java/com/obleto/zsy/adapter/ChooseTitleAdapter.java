/*
 * Binds selectable title options. Each row shows the item's name, and a row whose select flag
 * equals 1 is marked selected and gets a check icon at its end.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.TitleModel;
import com.obleto.zsy.main.R;

import java.util.List;

public class ChooseTitleAdapter extends BaseQuickAdapter<TitleModel.DataBean.ListBean, BaseViewHolder> {


    public ChooseTitleAdapter(@LayoutRes int layoutResId, @Nullable List<TitleModel.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleModel.DataBean.ListBean item) {
        TextView tv_item=helper.getView(R.id.tv_item);
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        tv_item.setText(""+item.getName());
        if (item.getSelect()==1){
            tv_item.setSelected(true);
            // Relative drawables put the check at the end side, which follows the layout
            // direction. The other branch removes the icon so recycled rows don't keep it.
            tv_item.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_check,0);
        }else {
            tv_item.setSelected(false);
            tv_item.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
        }
    }
}
