/*
 * Fills each list row with three text fields from a record: its creation time, hospital name and
 * department name. BaseQuickAdapter calls convert for every row it binds. The layout given to the
 * constructor must hold tv_text1, tv_text2 and tv_text3.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.ZhiliaoDanganModel;
import com.obleto.zsy.main.R;

public class ZhiliaoDanganAdapter extends BaseQuickAdapter<ZhiliaoDanganModel, BaseViewHolder> {

    public ZhiliaoDanganAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ZhiliaoDanganModel model) {
        TextView tv_text1 = holder.getView(R.id.tv_text1);
        TextView tv_text2 = holder.getView(R.id.tv_text2);
        TextView tv_text3 = holder.getView(R.id.tv_text3);

        tv_text1.setText(model.getCreate_time());
        tv_text2.setText(model.getHospitalname());
        tv_text3.setText(model.getDepartname());
    }
}
