/*
 * Binds course list rows: a rounded cover image loaded by Glide, plus the course name, view count,
 * evaluation count and price text. BaseQuickAdapter calls convert for each row it shows, and
 * convert finds the views by id in the layout passed to the constructor.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.ZhuanjiajiangtangModel;
import com.obleto.zsy.utils.GlideRequestOptions;

public class ZhuanjiajiangtangAdapter extends BaseQuickAdapter<ZhuanjiajiangtangModel, BaseViewHolder> {

    public ZhuanjiajiangtangAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ZhuanjiajiangtangModel model) {
        RoundedImageView des = holder.getView(R.id.image);
        // Glide loads asynchronously, and into() replaces any earlier request on this recycled
        // view, so a late image from a previous row does not overwrite this one.
        Glide.with(mContext).load(model.getImage()).apply(GlideRequestOptions.OPTIONS_400_400).into(des);
        TextView tv_name = holder.getView(R.id.tv_name);
        tv_name.setText(model.getCoursename());
        TextView tv_view = holder.getView(R.id.tv_view);
        tv_view.setText(model.getView());
        TextView tv_ping = holder.getView(R.id.tv_ping);
        tv_ping.setText(model.getEvaluatecount());
        TextView tv_free = holder.getView(R.id.tv_free);
        tv_free.setText(model.getPricestr());
    }
}
