/*
 * Binds each HomeListModel to a horizontal item with its title and first logo, sizing the image on
 * each bind from the w and h set through setWH.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.HomeListModel;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.ViewHelper;

public class HomeHorizontalAdapter extends BaseQuickAdapter<HomeListModel, BaseViewHolder> {

    /**
     * Sizes handed to ViewHelper for the image; both stay 0 until setWH is called, so call it
     * before rows bind.
     */
    public float w;

    public float h;

    public void setWH(float w, float h) {
        this.w = w;
        this.h = h;
    }

    public HomeHorizontalAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListModel item) {
        ImageView image = helper.getView(R.id.image);
        ViewHelper.setWidth(mContext, image, w);
        ViewHelper.setHeight(mContext, image, h);
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());


        String icon = "";
        // A null or empty logo list leaves icon as an empty path, which Glide is still asked to
        // load.
        if (item.getLogo() != null && item.getLogo().size() > 0) {
            icon = item.getLogo().get(0);
        }

        Glide.with(mContext).load(icon).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
    }
}
