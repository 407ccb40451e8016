/*
 * Binds City items to rows of a city picker in one of two modes chosen by gravity. In the default
 * mode (gravity 0) the city name is left-aligned and the initial-letter header is shown only on
 * the first city of each letter group. It works this out by comparing the letter with the previous
 * item in getData(). Any other gravity is applied to the name and hides every header.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.City;
import com.obleto.zsy.main.R;

import java.util.List;

public class BolanhuiCityAllAdapter extends BaseQuickAdapter<City, BaseViewHolder> {
    /**
     * 0, the default int value, selects the grouped mode; any non-zero value is used as a Gravity
     * flag set.
     */
    private int gravity;

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public BolanhuiCityAllAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        TextView tv_city = helper.getView(R.id.tv_city);
        TextView tv_ucfirst = helper.getView(R.id.tv_ucfirst);
        tv_city.setText(item.getName());
        tv_ucfirst.setText(item.getUcfirst());
        if (gravity == 0) {
            tv_city.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            int layoutPosition = helper.getLayoutPosition();
            // Layout position 0 always shows its header. Later rows hide the header when the
            // previous item has the same letter. Example: for A, A, B, rows 1 and 2 show A hidden
            // and B shown.
            if (layoutPosition== 0) {
                tv_ucfirst.setVisibility(View.VISIBLE);
            } else {
                List<City> data = getData();
                if (data.get(layoutPosition - 1).getUcfirst().equals(item.getUcfirst())) {
                    tv_ucfirst.setVisibility(View.GONE);
                } else {
                    tv_ucfirst.setVisibility(View.VISIBLE);
                }
            }
        } else {
            tv_city.setGravity(gravity);
            tv_ucfirst.setVisibility(View.GONE);
        }
    }
}
