/*
 * Binds each HomeGridModel to a grid cell showing its name and its thumb image, loaded through
 * Glide with the shared OPTIONS_400_400 request options.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.HomeGridModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;

public class HomeGridAdapter extends BaseQuickAdapter<HomeGridModel, BaseViewHolder> {
    /**
     * Only the cell layout is given; the adapter starts with no items.
     */
    public HomeGridAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeGridModel item) {
        ImageView iv_item_salewas_pic = helper.getView(R.id.iv_item_salewas_pic);
        TextView tv_item_salewas_name = helper.getView(R.id.tv_item_salewas_name);
        tv_item_salewas_name.setText(item.getName());
        Glide.with(mContext).load(item.getThumb()).apply(GlideRequestOptions.OPTIONS_400_400).into(iv_item_salewas_pic);
    }
}
