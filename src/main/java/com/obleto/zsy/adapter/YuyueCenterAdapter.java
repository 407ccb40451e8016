/*
 * Shows time-slot rows, each with a time string and a button string, and draws the row at
 * currentIndex as selected with a blue background and white text. Unselected rows share the grey
 * background, but their text colour depends on the isappoint flag: "0" gives main_tab_text_n3 and
 * any other value gives main_tab_text_n. currentIndex starts at -1, so no row is selected at
 * first.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.YuyueCenterListModel;
import com.obleto.zsy.main.R;

public class YuyueCenterAdapter extends BaseQuickAdapter<YuyueCenterListModel, BaseViewHolder> {
    private int currentIndex = -1;

    public YuyueCenterAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Calls notifyDataSetChanged itself, so every visible row rebinds and the old highlight is
     * cleared in the same pass.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, YuyueCenterListModel item) {
        LinearLayout ll_bg = helper.getView(R.id.ll_bg);
        TextView tvText1 = helper.getView(R.id.tv_text1);
        TextView tvText2 = helper.getView(R.id.tv_text2);
        tvText1.setText(item.getTimestr());
        tvText2.setText(item.getButtonstr());

        // Selection takes priority over the isappoint flag. For example, with currentIndex 1, row
        // 1 is blue with white text even when its isappoint is "0".
        if (currentIndex == helper.getLayoutPosition()) {
            ll_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_blue_m));
            tvText1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tvText2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            if (item.getIsappoint().equals("0")) {
                ll_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_grey_m));
                tvText1.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n3));
                tvText2.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n3));
            } else {
                ll_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_grey_m));
                tvText1.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tvText2.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
            }
        }
    }
}
