/*
 * Lists LinchuanYanjiuModel items as an image plus a title. On each bind it sizes the image from
 * the public h and w values through ViewHelper, then Glide loads the item's logo into it.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.LinchuanYanjiuModel;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.ViewHelper;

public class LinchuangYanjiuAdapter extends BaseQuickAdapter<LinchuanYanjiuModel, BaseViewHolder> {

    /**
     * Passed to ViewHelper.setHeight on every bind. It stays 0 until one of the setWH overloads
     * sets it.
     */
    public float h;
    public float w;

    /**
     * Sets only the height and leaves any width set earlier by the two-argument overload in place.
     */
    public void setWH(float h) {
        this.h = h;
    }

    public void setWH(float w,float h) {
        this.h = h;
        this.w = w;
    }

    public LinchuangYanjiuAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);

    }


    @Override
    protected void convert(BaseViewHolder helper, LinchuanYanjiuModel viewModel) {
        ImageView ivHead = helper.getView(R.id.image);
        TextView tvText1 = helper.getView(R.id.tv_title);
        ViewHelper.setHeight(mContext, ivHead, h);
        // Width is applied only when w is positive, so with the default of 0 the layout's own
        // width is kept.
        if (w > 0)
            ViewHelper.setWidth(mContext, ivHead, w);
        Glide.with(mContext).load(viewModel.getLogo()).apply(GlideRequestOptions.OPTIONS_400_400).into(ivHead);
        tvText1.setText(viewModel.getTitle());
    }
}
