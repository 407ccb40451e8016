/*
 * Binds one storage-appointment record to a list row. It loads the record's image with Glide,
 * fills in the name, storage unit and visit time, and turns the status code into a colored label.
 * BaseQuickAdapter calls convert for each row it binds and supplies mContext.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.MyYuyueCunchuModel;
import com.obleto.zsy.utils.GlideRequestOptions;

public class MyYuyueCunchuAdapter extends BaseQuickAdapter<MyYuyueCunchuModel, BaseViewHolder> {
    public MyYuyueCunchuAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyYuyueCunchuModel item) {
        RoundedImageView image = holder.getView(R.id.image);
        TextView tvText1 = holder.getView(R.id.tv_text1);
        TextView tvText2 = holder.getView(R.id.tv_text2);
        TextView tvText3 = holder.getView(R.id.tv_text3);
        TextView tvText4 = holder.getView(R.id.tv_text4);

        // Glide loads the image asynchronously with shared options, so the picture may appear
        // after convert has returned.
        Glide.with(mContext).load(item.getImage()).apply(GlideRequestOptions.OPTIONS_400_400).into(image);

        tvText1.setText(item.getName());
        tvText3.setText(item.getStorageUnit());
        tvText4.setText("就诊时间:" + item.getAppointtime());

        // 根据各个状态设置相应颜色，文字
        switch (item.getStatus()){
            case "1":
                tvText2.setText("预约成功");
                tvText2.setTextColor(ContextCompat.getColor(mContext,R.color.main_color));
                break;
            case "2":
                tvText2.setText("已取消");
                tvText2.setTextColor(ContextCompat.getColor(mContext,R.color.main_tab_text_n3));
                break;
            case "3":
                tvText2.setText("已就诊");
                tvText2.setTextColor(ContextCompat.getColor(mContext,R.color.main_tab_text_n3));
                break;
            case "4":
                tvText2.setText("未就诊");
                tvText2.setTextColor(ContextCompat.getColor(mContext,R.color.start_color));
                break;

        }
    }
}
