/*
 * Binds KejichengguoModel items to rows. The image goes into a RoundedImageView through Glide with
 * the 400 by 400 request options, and the name, exam time and view value fill the three text
 * views.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.KejichengguoModel;
import com.obleto.zsy.utils.GlideRequestOptions;

public class KejichengguoAdapter extends BaseQuickAdapter<KejichengguoModel, BaseViewHolder> {

    public KejichengguoAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);

    }


    @Override
    protected void convert(BaseViewHolder helper, KejichengguoModel viewModel) {
        RoundedImageView ivHead = helper.getView(R.id.image);
        TextView tvText1 = helper.getView(R.id.tv_name);
        TextView tvText2 = helper.getView(R.id.tv_date);
        TextView tvText3 = helper.getView(R.id.tv_ping);


        // Calling into() on the recycled view replaces any request still pending on it. This keeps
        // a scrolled row from ending up with the previous item's image.
        Glide.with(mContext).load(viewModel.getImage()).apply(GlideRequestOptions.OPTIONS_400_400).into(ivHead);
        tvText1.setText(viewModel.getName());
        tvText2.setText(viewModel.getExamtime());
        tvText3.setText(viewModel.getView());
    }
}
