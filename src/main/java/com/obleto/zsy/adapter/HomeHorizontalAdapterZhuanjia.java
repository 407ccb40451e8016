/*
 * Binds each HomeZhuanjiaModel to a row showing its header picture, expert name, job, source and
 * main_reward text.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.HomeZhuanjiaModel;
import com.obleto.zsy.utils.GlideRequestOptions;

public class HomeHorizontalAdapterZhuanjia extends BaseQuickAdapter<HomeZhuanjiaModel, BaseViewHolder> {

    public HomeHorizontalAdapterZhuanjia(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeZhuanjiaModel item) {
        ImageView image = helper.getView(R.id.image);

        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_job = helper.getView(R.id.tv_job);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_text8 = helper.getView(R.id.tv_text8);

        // The picture loads through Glide with the shared OPTIONS_400_400 options; all four texts
        // are set on each bind, so a recycled row shows only the current item.
        Glide.with(mContext).load(item.getHeaderpic()).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
        tv_name.setText(item.getExpertname());
        tv_job.setText(item.getJob());
        tv_content.setText(item.getSource());
        tv_text8.setText(item.getMain_reward());
    }
}
