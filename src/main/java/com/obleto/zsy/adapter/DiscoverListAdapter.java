/*
 * Binds each DiscoverListModel to a row showing its logo image, title, add time and view count.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.DiscoverListModel;
import com.obleto.zsy.utils.GlideRequestOptions;

public class DiscoverListAdapter extends BaseQuickAdapter<DiscoverListModel, BaseViewHolder> {
    public DiscoverListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoverListModel item) {
        ImageView image = helper.getView(R.id.image);

        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_text8 = helper.getView(R.id.tv_text8);
        TextView tv_zan = helper.getView(R.id.tv_zan);

        // Prefixes the count with "浏览", e.g. a view count of 12 shows "浏览12".
        tv_text8.setText("浏览" + item.getView());

        // Loads through Glide with the shared OPTIONS_400_400 settings; mContext comes from
        // BaseQuickAdapter.
        Glide.with(mContext).load(item.getLogo()).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
        tv_title.setText(item.getTitle());
        tv_time.setText(item.getAddtime());
        // Cleared on every bind so a recycled row never keeps an earlier item's text.
        tv_zan.setText("");
    }
}
