/*
 * Shows KcxqPingjiaModel entries in rows. Each row has a head image loaded through Glide, the
 * mobile field, the add time, the content text, and a RatingBar set from the score string.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.KcxqPingjiaModel;
import com.obleto.zsy.utils.GlideRequestOptions;

public class KcxqPingjiaAdapter extends BaseQuickAdapter<KcxqPingjiaModel, BaseViewHolder> {



    public KcxqPingjiaAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }



    @Override
    protected void convert(BaseViewHolder helper, KcxqPingjiaModel model) {


        ImageView ivHead = helper.getView(R.id.image);
        TextView tvText1 = helper.getView(R.id.tv_text1);
        TextView tvText2 = helper.getView(R.id.tv_text2);
        TextView tvText3 = helper.getView(R.id.tv_text3);

        RatingBar ratingBar = helper.getView(R.id.rb_1);

        Glide.with(mContext).load(model.getHeaderpic()).apply(GlideRequestOptions.PATIENT_HEAD).into(ivHead);
        tvText1.setText(model.getMobile());
        tvText2.setText(model.getAddtime());
        tvText3.setText(model.getContent());
        // The raw score is logged at error level on every bind, before it is parsed.
        LogUtils.e(model.getScore());
        // The score arrives as a string and must parse as a float; for example, "4.5" shows four
        // and a half stars. A non-numeric value makes parseFloat throw NumberFormatException, and
        // a null one throws NullPointerException.
        ratingBar.setRating(Float.parseFloat(model.getScore()));

    }
}
