/*
 * Binds ChanpinChucunMuluModel items as image tiles with titles. Every tile's image height is set
 * from h, and its width from w only when w is positive. The logo is then loaded through Glide.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.ChanpinChucunMuluModel;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.ViewHelper;

public class ChanpinChucunMuluAdapter extends BaseQuickAdapter<ChanpinChucunMuluModel, BaseViewHolder> {

    /**
     * Sizes passed to ViewHelper when each row is bound, so they should be set before the list is
     * shown. Fields left unset are 0.
     */
    public float h,w;

    /**
     * Changes only the height. Leaving w at 0 keeps the layout's own width.
     */
    public void setWH(float h){
        this.h=h;
    }
    public void setWH(float w,float h){
        this.h=h;
        this.w=w;
    }

    public ChanpinChucunMuluAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChanpinChucunMuluModel item) {
        ImageView imageView = helper.getView(R.id.image);
        ViewHelper.setHeight(mContext, imageView, h);
        // Non-positive widths are skipped, so the width from the layout remains.
        if (w>0){
            ViewHelper.setWidth(mContext,imageView,w);
        }
        Glide.with(mContext).load(item.getLogo()).apply(GlideRequestOptions.OPTIONS_400_400).into(imageView);
        TextView titleTv=helper.getView(R.id.tv_title);
        // A null title is cleared to empty text, so a recycled tile does not keep a previous
        // title.
        if (item.getTitle()!=null){
            titleTv.setText(item.getTitle());
        }else {
            titleTv.setText("");
        }
    }
}
