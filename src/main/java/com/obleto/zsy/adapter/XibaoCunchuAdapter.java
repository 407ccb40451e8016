/*
 * Binds each XibaoCunchuModel to a card row: a rounded cover image loaded by Glide with the shared
 * 600x300 options, then the name, title, company name, distance and view count as text.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.XibaoCunchuModel;
import com.obleto.zsy.utils.GlideRequestOptions;

public class XibaoCunchuAdapter extends BaseQuickAdapter<XibaoCunchuModel, BaseViewHolder> {

    public XibaoCunchuAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, XibaoCunchuModel item) {

        RoundedImageView image = (RoundedImageView) helper.getView(R.id.image);
        TextView tv_text1 = helper.getView(R.id.tv_text1);
        TextView tv_text2 = helper.getView(R.id.tv_text2);
        TextView tv_text3 = helper.getView(R.id.tv_text3);
        TextView tv_text8 = helper.getView(R.id.tv_text8);

        TextView tv_text7 = helper.getView(R.id.tv_text7);

        Glide.with(mContext).load(item.getImage()).apply(GlideRequestOptions.OPTIONS_600_300).into(image);
        tv_text1.setText(item.getName());
        tv_text2.setText(item.getTitle());
        tv_text3.setText(item.getCompanyname());

        tv_text7.setText(item.getDistance());
        // The view count is appended straight after the fixed label with no separator, so a count
        // of 25 shows as the label followed by "25".
        tv_text8.setText("浏览" + item.getView());
    }
}
