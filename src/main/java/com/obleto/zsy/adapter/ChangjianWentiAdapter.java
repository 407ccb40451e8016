/*
 * Shows one list row per ChangjianWentiModel, with its name as text and its icon URL loaded by
 * Glide into the image view using the shared 400x400 request options.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.ChangjianWentiModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;

public class ChangjianWentiAdapter extends BaseQuickAdapter<ChangjianWentiModel, BaseViewHolder> {

    public ChangjianWentiAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChangjianWentiModel item) {
        ImageView imageView = helper.getView(R.id.iv_icon);
        TextView nameTv = helper.getView(R.id.tv_name);
        nameTv.setText(item.getName());
        // Glide loads the image asynchronously into the view, and binding the same recycled view
        // again replaces any earlier request for it.
        Glide.with(mContext).load(item.getIcon()).apply(GlideRequestOptions.OPTIONS_400_400).into(imageView);
    }
}
