/*
 * Binds each XibaokuModel to a card row showing its image, product name, real name, sex, year,
 * optional city, distance and view count. It also makes the tv_text6 icon open a map picker for
 * the item's coordinates. convert runs on every bind of a recycled row, so every view, visibility
 * and listener is set again from the current item.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.XibaokuModel;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.widget.ChooseMapPop;

public class XibaokuAdapter extends BaseQuickAdapter<XibaokuModel, BaseViewHolder> {

    public XibaokuAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, XibaokuModel item) {

        RoundedImageView image = (RoundedImageView) helper.getView(R.id.image);
        TextView tv_text1 = helper.getView(R.id.tv_text1);
        TextView tv_text2 = helper.getView(R.id.tv_text2);
        TextView tv_text3 = helper.getView(R.id.tv_text3);
        TextView tv_text4 = helper.getView(R.id.tv_text4);
        final TextView tv_text5 = helper.getView(R.id.tv_text5);
        // tv_text6 is an ImageView used as a map button, not a text view.
        ImageView tv_text6 = helper.getView(R.id.tv_text6);
        TextView tv_text7 = helper.getView(R.id.tv_text7);
        TextView tv_text8 = helper.getView(R.id.tv_text8);

        tv_text6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an empty first argument and the item's latitude and longitude, then shows
                // the popup centred over the tapped view's window.
                ChooseMapPop chooseMapPop = new ChooseMapPop(mContext, "", item.getLaty(), item.getLngx());
                chooseMapPop.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        Glide.with(mContext).load(item.getImage()).apply(GlideRequestOptions.OPTIONS_600_300).into(image);
        tv_text1.setText(item.getProductname());
        tv_text2.setText(item.getRealname());
        // Sex "1" selects the first label and any other value the second; getSex() must be
        // non-null.
        tv_text3.setText(item.getSex().equals("1") ? "男" : "女");
        tv_text4.setText(item.getYear());

        // The city label is hidden when the city is null or empty. Both branches set visibility
        // because a recycled row may have been hidden before.
        if (!TextUtils.isEmpty(item.getCityname())) {
            tv_text5.setVisibility(View.VISIBLE);
            tv_text5.setText(item.getCityname());
        } else {
            tv_text5.setVisibility(View.GONE);
        }
        tv_text7.setText(item.getDistance());
        tv_text8.setText("浏览" + item.getView());


    }
}
