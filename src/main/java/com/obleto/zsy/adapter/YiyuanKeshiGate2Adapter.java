/*
 * Shows the child entries of a YiyuanAllKeshiModel as rows. The row whose layout position equals
 * cindex gets the blue background, white text and a visible check icon. Every other row gets the
 * grey background, main_tab_text_n text and a hidden check. Because cindex starts at -1, no
 * position matches and nothing is selected until setCindex is called.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.YiyuanAllKeshiModel;
import com.obleto.zsy.main.R;

public class YiyuanKeshiGate2Adapter extends BaseQuickAdapter<YiyuanAllKeshiModel.ChildlistBean, BaseViewHolder> {
    private int cindex = -1;

    public int getCindex() {
        return cindex;
    }

    /**
     * Stores the index without refreshing, so the caller must notify the adapter afterwards or the
     * old check stays drawn.
     */
    public void setCindex(int cindex) {
        this.cindex = cindex;
    }

    public YiyuanKeshiGate2Adapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, YiyuanAllKeshiModel.ChildlistBean item) {
        RelativeLayout rl_bg = helper.getView(R.id.rl_bg);
        TextView tvText1 = helper.getView(R.id.tv_text1);
        ImageView iv_check = helper.getView(R.id.iv_check);
        tvText1.setText(item.getName());

        // For example, with cindex 2 only the third row shows the check, and all three properties
        // are reset on the other rows so recycled views lose it.
        if (helper.getLayoutPosition() == cindex) {
            rl_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_blue_m));
            tvText1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            iv_check.setVisibility(View.VISIBLE);
        } else {
            rl_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_grey_m));
            tvText1.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
            iv_check.setVisibility(View.GONE);
        }
    }
}
