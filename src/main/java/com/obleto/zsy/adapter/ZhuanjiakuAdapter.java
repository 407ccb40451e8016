/*
 * Binds expert list rows: a rounded portrait is sized, then loaded through Glide, and the expert's
 * name and job are set as text. BaseQuickAdapter calls convert for each row it shows.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.ZhuanjiaModel;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.ViewHelper;

public class ZhuanjiakuAdapter extends BaseQuickAdapter<ZhuanjiaModel, BaseViewHolder> {

    public ZhuanjiakuAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ZhuanjiaModel model) {
        RoundedImageView image = holder.getView(R.id.image);
        // The height is applied through ViewHelper, with factor 0.38, on every bind and before the
        // Glide load. This way the view already has its size when Glide measures the target, and
        // recycled rows get it again.
        ViewHelper.setHeight(mContext, image, 0.38f);
        Glide.with(mContext).load(model.getHeaderpic()).apply(GlideRequestOptions.OPTIONS_400_400).into(image);

        TextView tv_name = holder.getView(R.id.tv_name);
        tv_name.setText(model.getExpertname());

        TextView tv_type = holder.getView(R.id.tv_type);
        tv_type.setText(model.getJob());
    }
}
