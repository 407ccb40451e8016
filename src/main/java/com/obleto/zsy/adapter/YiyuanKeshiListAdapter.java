/*
 * Binds each model to a row with its icon, loaded by Glide using OPTIONS_600_300, and its name
 * beside it, keeping no state of its own.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.YiyuanKeshiModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;

public class YiyuanKeshiListAdapter extends BaseQuickAdapter<YiyuanKeshiModel, BaseViewHolder> {
    public YiyuanKeshiListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final YiyuanKeshiModel item) {
        ImageView iv_logo = helper.getView(R.id.iv_logo);
        TextView tv_name = helper.getView(R.id.tv_name);
        // Starting a new Glide load into the same view replaces any pending load, so a recycled
        // row does not end up showing the previous item's icon.
        Glide.with(mContext).load(item.getIcon()).apply(GlideRequestOptions.OPTIONS_600_300).into(iv_logo);
        tv_name.setText(item.getName());
    }
}
