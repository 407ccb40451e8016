/*
 * Shows conference category items in a BaseQuickAdapter list, loading each image with Glide using
 * the 600x300 request options and setting its title.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.SMKXModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;

import java.util.List;

/**
 * Life-science conference categories: image in iv_image, title in tv_title.
 */
public class SMKXAdapter extends BaseQuickAdapter<SMKXModel.DataBean.CateListBean.ListBean, BaseViewHolder> {

    /**
     * The list passed in becomes the adapter's data.
     */
    public SMKXAdapter(@LayoutRes int layoutResId, List<SMKXModel.DataBean.CateListBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SMKXModel.DataBean.CateListBean.ListBean item) {
        // mContext is the context field held by BaseQuickAdapter; Glide.with ties the image load
        // to that context's lifecycle.
        Glide.with(mContext).load(item.getImage()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) helper.getView(R.id.iv_image));
        ((TextView) helper.getView(R.id.tv_title)).setText(item.getTitle());
    }
}
