/*
 * Renders a list of names in which only the row at the position held in cindex is drawn selected,
 * with main_color text on white. Every other row gets main_tab_text_n text on a fixed ARGB
 * background colour. Because cindex starts at 0, the first row is selected until setCindex changes
 * it.
 */
package com.obleto.zsy.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.YiyuanAllKeshiModel;
import com.obleto.zsy.main.R;

public class YiyuanKeshiGate1Adapter extends BaseQuickAdapter<YiyuanAllKeshiModel, BaseViewHolder> {
    private int cindex = 0;

    public int getCindex() {
        return cindex;
    }

    /**
     * Only stores the index and does not refresh any rows, so the caller must also notify the
     * adapter for the highlight to move.
     */
    public void setCindex(int cindex) {
        this.cindex = cindex;
    }

    public YiyuanKeshiGate1Adapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, YiyuanAllKeshiModel item) {
        TextView tvText1 = helper.getView(R.id.tv_text1);
        LinearLayout ll_bg = helper.getView(R.id.ll_bg);
        tvText1.setText(item.getName());

        // Compares against the row's layout position in the RecyclerView, not an index into
        // getData().
        if (helper.getLayoutPosition() == cindex) {
            tvText1.setTextColor(mContext.getResources().getColor(R.color.main_color));
            ll_bg.setBackground(new ColorDrawable(Color.WHITE));
        } else {
            tvText1.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_n));
            ll_bg.setBackground(new ColorDrawable(0xEEEEEEEE));
        }
    }
}
