/*
 * Shows a list of strings as a menu in which at most one row is marked as checked. The checked row
 * shows its image and uses main_color text; every other row hides the image and uses
 * main_tab_text_n.
 */
package com.obleto.zsy.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.main.R;

public class ListMenuPopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 matches no row, so nothing is checked until setCurrentChecked is called.
     */
    private int currentChecked = -1;

    public ListMenuPopAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 设置选中的项
     *
     * @param currentChecked
     */
    public void setCurrentChecked(int currentChecked) {
        this.currentChecked = currentChecked;
        // Rebinding every row clears the mark from the previous choice as well as drawing the new
        // one.
        notifyDataSetChanged();
    }

    /**
     * 选中的项
     *
     * @return
     */
    public int getCurrentChecked() {
        return currentChecked;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvName = helper.getView(R.id.tv_name);
        ImageView ivImg = helper.getView(R.id.iv_img);

        tvName.setText(item);

        // The stored index is compared with getAdapterPosition. It must therefore count any header
        // rows that BaseQuickAdapter places before the data.
        if (currentChecked == helper.getAdapterPosition()) {
            ivImg.setVisibility(View.VISIBLE);
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        } else {
            ivImg.setVisibility(View.GONE);
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        }
    }
}
