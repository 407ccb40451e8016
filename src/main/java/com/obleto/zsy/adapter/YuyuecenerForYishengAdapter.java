/*
 * Binds one appointment row per list item: a photo loaded through Glide, then name, year, phone
 * and appointment time as text, a status label, and a sex icon. BaseQuickAdapter calls convert
 * with each row's holder and model, and convert looks up views by id in the layout passed to the
 * constructor. That layout must therefore contain all seven ids used here. convert hands the
 * status view to getStatusStr, which sets both its text and its colour.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.YuyuecenterForYishengModel;
import com.obleto.zsy.utils.GlideRequestOptions;

public class YuyuecenerForYishengAdapter extends BaseQuickAdapter<YuyuecenterForYishengModel, BaseViewHolder> {

    public YuyuecenerForYishengAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, YuyuecenterForYishengModel model) {
        ImageView image = helper.getView(R.id.image);
        ImageView image2 = helper.getView(R.id.image2);

        TextView tv_text1 = helper.getView(R.id.tv_text1);
        TextView tv_text2 = helper.getView(R.id.tv_text2);
        TextView tv_text3 = helper.getView(R.id.tv_text3);
        TextView tv_text4 = helper.getView(R.id.tv_text4);
        TextView tv_text5 = helper.getView(R.id.tv_text5);

        Glide.with(mContext).load(model.getHeaderpic()).apply(GlideRequestOptions.PATIENT_HEAD).into(image);
        tv_text1.setText(model.getRealname());
        tv_text2.setText(model.getYear());

        // Status text and colour are set together so that a recycled row never shows one row's
        // label in another row's colour.
        getStatusStr(model.getStatus(), tv_text3);
        tv_text4.setText(model.getMobile());
        tv_text5.setText(model.getAppointtime());

        // Only the exact string "1" selects the man icon; any other value, including an empty
        // string, selects the woman icon. A null sex throws NullPointerException, because equals
        // is called on it.
        if (model.getSex().equals("1")) {
            image2.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_patient_man));
        } else {
            image2.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_patient_woman));
        }
    }

    /**
     * Maps the status code to fixed label text and a colour resource: "1" uses main_color, "2" and
     * "3" share main_tab_text_n3, and "4" uses start_color. Any other code matches no case, so the
     * view keeps whatever text and colour it already had. A null status throws
     * NullPointerException from the switch.
     */
    public void getStatusStr(String status, TextView tvStatus) {
        switch (status) {
            case "1":
                tvStatus.setText("待就诊");
                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                break;
            case "2":
                tvStatus.setText("已取消");
                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n3));
                break;
            case "3":
                tvStatus.setText("已就诊");
                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n3));
                break;
            case "4":
                tvStatus.setText("未就诊");
                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.start_color));
                break;
        }
    }
}
