/*
 * Shows MainMallModuleModel banners as image-only rows. Each image is sized through ViewHelper
 * with a fixed width of 0.24 and height of 0.17, then Glide loads the banner's thumbnail with the
 * 400 by 400 options.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.MainMallModuleModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.ViewHelper;

import java.util.List;

public class MallActivitiesAdapter8 extends BaseQuickAdapter<MainMallModuleModel.Banner, BaseViewHolder> {
    public MallActivitiesAdapter8(@LayoutRes int layoutResId, @Nullable List<MainMallModuleModel.Banner> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMallModuleModel.Banner item) {
        ImageView ivFlashSaleImg = helper.getView(R.id.iv_flash_sale_img);
        // The size is reapplied on every bind, so every row, recycled or new, gets the same
        // dimensions.
        ViewHelper.setWidth(mContext, ivFlashSaleImg, 0.24f);
        ViewHelper.setHeight(mContext, ivFlashSaleImg, 0.17f);
        Glide.with(mContext).load(item.getThumb()).apply(GlideRequestOptions.OPTIONS_400_400).into(ivFlashSaleImg);
    }
}
