/*
 * Binds each KcxqMuluModel to a row built from the given layout, writing its video name into the
 * title view and its video time into the time view.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.KcxqMuluModel;
import com.obleto.zsy.main.R;

public class KcxqMuluAdapter extends BaseQuickAdapter<KcxqMuluModel, BaseViewHolder> {



    public KcxqMuluAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }



    @Override
    protected void convert(BaseViewHolder helper, KcxqMuluModel videoBeanModel) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvTime = helper.getView(R.id.tv_time);
        ImageView ivIsView = helper.getView(R.id.iv_tag);

        tvTitle.setText(videoBeanModel.getVideoname());
        tvTime.setText(videoBeanModel.getVideotime());

    }

}
