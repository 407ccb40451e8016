/*
 * Binds each CunchuDanganModel to one row of the given layout, filling four text views in order:
 * add time, cellbank name, storage type name and product name.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.CunchuDanganModel;
import com.obleto.zsy.main.R;

public class CunchuDanganAdapter extends BaseQuickAdapter<CunchuDanganModel, BaseViewHolder> {
    /**
     * Takes only the row layout; no list is passed, so the adapter starts with no items.
     */
    public CunchuDanganAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CunchuDanganModel item) {
        TextView tv1 = helper.getView(R.id.tv_text1);
        TextView tv2 = helper.getView(R.id.tv_text2);
        TextView tv3 = helper.getView(R.id.tv_text3);
        TextView tv4 = helper.getView(R.id.tv_text4);
        tv1.setText(item.getAddtime());
        tv2.setText(item.getCellbank_name());
        tv3.setText(item.getStorage_type_name());
        tv4.setText(item.getProduct_name());
    }
}
