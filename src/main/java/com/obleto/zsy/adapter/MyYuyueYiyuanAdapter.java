/*
 * Binds one hospital-appointment record to a list row. It loads the doctor's head picture with
 * Glide, shows the doctor's name and level, the hospital and the visit time, and turns the status
 * code into a colored label. The status handling matches the storage-appointment adapter, so the
 * two lists show the same codes in the same way.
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
import com.obleto.zsy.entity.MyYuyueYiyuanModel;
import com.obleto.zsy.utils.GlideRequestOptions;

public class MyYuyueYiyuanAdapter extends BaseQuickAdapter<MyYuyueYiyuanModel, BaseViewHolder> {
    public MyYuyueYiyuanAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyYuyueYiyuanModel item) {
        RoundedImageView image = holder.getView(R.id.image);
        TextView tvText1 = holder.getView(R.id.tv_text1);
        TextView tvText2 = holder.getView(R.id.tv_text2);
        TextView tvText3 = holder.getView(R.id.tv_text3);
        TextView tvText4 = holder.getView(R.id.tv_text4);

        // This request uses the PATIENT_HEAD options rather than the 400x400 set used for product
        // and storage images.
        Glide.with(mContext).load(item.getHeaderpic()).apply(GlideRequestOptions.PATIENT_HEAD).into(image);

        // Java string concatenation writes a null name or level as the text "null", for example
        // "null Chief".
        tvText1.setText(item.getDoctorname() + " " + item.getDoctorLevel());
        tvText3.setText(item.getHospitalname());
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
