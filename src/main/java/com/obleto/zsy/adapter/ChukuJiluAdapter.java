/*
 * Binds ChukuJiluModel records to rows with four text fields (type, name, applyno and addtime) and
 * a status label. The label shows the status name, and its colour depends on the raw status code.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.ChukuJiluModel;
import com.obleto.zsy.main.R;

public class ChukuJiluAdapter extends BaseQuickAdapter<ChukuJiluModel, BaseViewHolder> {

    public ChukuJiluAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChukuJiluModel item) {
        ((TextView)helper.getView(R.id.tv_text1)).setText(item.getType());
        ((TextView)helper.getView(R.id.tv_text2)).setText(item.getName());
        ((TextView)helper.getView(R.id.tv_text3)).setText(item.getApplyno());
        ((TextView)helper.getView(R.id.tv_text4)).setText(item.getAddtime());
        TextView tvStatus=helper.getView(R.id.tv_status);
        tvStatus.setText(item.getStatus_name());
        // Only status code "4" gets the yuyue_text colour; every other code uses start_color. Both
        // branches set a colour, so recycled rows never keep the wrong one.
        if (item.getStatus().equals("4")){
            tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.yuyue_text));
        }else {
            tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.start_color));
        }
    }
}
