/*
 * Binds each model to a row showing its header picture through Glide at OPTIONS_400_400 and its
 * real name. No click handling is set here, so taps depend on listeners the caller registers on
 * the adapter.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.YuanshiModel;
import com.obleto.zsy.utils.GlideRequestOptions;

public class YuanshiListAdapter extends BaseQuickAdapter<YuanshiModel, BaseViewHolder> {
    public YuanshiListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final YuanshiModel item) {
        RoundedImageView image = helper.getView(R.id.image);
        Glide.with(mContext).load(item.getHeaderpic()).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getRealname());
    }
}
