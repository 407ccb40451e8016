/*
 * Binds each KcxqBijiModel in a list to a row built from the layout id given to the constructor.
 * The item's content goes into the first text view and its add time into the second.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.KcxqBijiModel;
import com.obleto.zsy.main.R;

public class KcxqBijiAdapter extends BaseQuickAdapter<KcxqBijiModel, BaseViewHolder> {

    public KcxqBijiAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, KcxqBijiModel datasBean) {

        TextView tvText1 = helper.getView(R.id.tv_text1);
        TextView tvText2 = helper.getView(R.id.tv_text2);

        tvText1.setText(datasBean.getContent());
        tvText2.setText(datasBean.getAddtime());
    }
}
