/*
 * Binds City items to a city picker in one of two modes. In grouped mode (gravity 0) the name is
 * left-aligned and each letter header appears only where the letter changes from the previous
 * city. It differs from BolanhuiCityAllAdapter by shifting the layout position down by one before
 * comparing. Any non-zero gravity is applied to the name and hides every header.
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

public class CityAllAdapter extends BaseQuickAdapter<City, BaseViewHolder> {
    /**
     * 0 selects grouped mode; any non-zero value is used directly as the name's Gravity flags.
     */
    private int gravity;

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public CityAllAdapter(@LayoutRes int layoutResId) {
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
            // The shift makes layoutPosition match the item's index in getData() when exactly one
            // row sits above the data. Example: layout position 3 gives index 2, which is compared
            // with data index 1. Index 0 always shows its header.
            int layoutPosition = helper.getLayoutPosition()-1;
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
