/*
 * Shows home feed items in four layouts: each HomeListModel's item type picks one of the layouts
 * registered in the constructor, and convert sends the row to the matching init method. Types 1 to
 * 3 show logos, the title, the add time and a "浏览" view count; type 2 also sets the image height
 * through ViewHelper, type 3 shows up to three logos, and type 4 shows only the first logo. The
 * logo list must not be null, as its size is read without a check.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.HomeListModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.ViewHelper;

import java.util.List;

/**
 * 首页list 数据适配
 */

public class HomeListAdapter extends BaseMultiItemQuickAdapter<HomeListModel, BaseViewHolder> {

    /**
     * Maps view types 1 to 4 to their layouts; a holder is created with the layout of its type, so
     * the ids read in each init method must exist in that layout.
     */
    public HomeListAdapter(@Nullable List<HomeListModel> data) {
        super(data);
        addItemType(1, R.layout.item_main_home);
        addItemType(2, R.layout.item_main_home2);
        addItemType(3, R.layout.item_main_home3);
        addItemType(4, R.layout.item_main_home4);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListModel item) {
        // The holder's view type is the one its layout was chosen for; any other value binds
        // nothing.
        switch (helper.getItemViewType()) {
            case 1:
                initItemType1(helper, item);
                break;
            case 2:
                initItemType2(helper, item);
                break;
            case 3:
                initItemType3(helper, item);
                break;
            case 4:
                initItemType4(helper, item);
                break;
        }
    }

    /**
     * 一张图片跟标题
     */
    public void initItemType1(BaseViewHolder helper, HomeListModel item) {
        ImageView image = helper.getView(R.id.image);
        Glide.with(mContext).load(firstLogo(item)).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());

        TextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setText(item.getAddtime());

        TextView tv_text8 = helper.getView(R.id.tv_text8);
        // The count gets a "浏览" prefix, e.g. 12 shows "浏览12".
        tv_text8.setText("浏览" + item.getView());
    }

    /**
     * 大图跟标题
     */
    public void initItemType2(BaseViewHolder helper, HomeListModel item) {
        ImageView image = helper.getView(R.id.image);
        // Sets the height through ViewHelper on every bind, before the image loads.
        ViewHelper.setHeight(mContext, image, 0.64f);
        Glide.with(mContext).load(firstLogo(item)).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());

        TextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setText(item.getAddtime());

        TextView tv_text8 = helper.getView(R.id.tv_text8);
        tv_text8.setText("浏览" + item.getView());
    }

    /**
     * 三图
     */
    public void initItemType3(BaseViewHolder helper, HomeListModel item) {
        // All three images are hidden first because holders are recycled: a row that showed three
        // logos and is then bound to an item with one must not keep the other two.
        ImageView image = helper.getView(R.id.image);
        image.setVisibility(View.GONE);
        ImageView image2 = helper.getView(R.id.image2);
        image2.setVisibility(View.GONE);
        ImageView image3 = helper.getView(R.id.image3);
        image3.setVisibility(View.GONE);

        /**
         * 按图片数量依次显示前三张图片
         */
        if (item.getLogo().size() > 0) {
            image.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getLogo().get(0)).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
        }
        // For two logos, image and image2 show them and image3 stays hidden; logos past the third
        // are never shown.
        if (item.getLogo().size() > 1) {
            image2.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getLogo().get(1)).apply(GlideRequestOptions.OPTIONS_400_400).into(image2);
        }
        if (item.getLogo().size() > 2) {
            image3.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getLogo().get(2)).apply(GlideRequestOptions.OPTIONS_400_400).into(image3);
        }

        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());

        TextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setText(item.getAddtime());

        TextView tv_text8 = helper.getView(R.id.tv_text8);
        tv_text8.setText("浏览" + item.getView());
    }

    /**
     * 大图
     */
    public void initItemType4(BaseViewHolder helper, HomeListModel item) {
        // Only the image is bound; an empty logo list loads an empty path.
        ImageView image = helper.getView(R.id.image);
        Glide.with(mContext).load(firstLogo(item)).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
    }

    /** The first logo, or an empty path when the list is empty. */
    private String firstLogo(HomeListModel item) {
        return item.getLogo().size() > 0 ? item.getLogo().get(0) : "";
    }
}
