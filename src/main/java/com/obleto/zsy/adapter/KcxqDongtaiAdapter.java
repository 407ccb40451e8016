/*
 * Binds each KcxqDongtaiModel to a row built from the caller's layout. The item's mobile field
 * goes into the first text view and its study string into the second.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.KcxqDongtaiModel;
import com.obleto.zsy.main.R;

public class KcxqDongtaiAdapter extends BaseQuickAdapter<KcxqDongtaiModel, BaseViewHolder> {



    public KcxqDongtaiAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }



    @Override
    protected void convert(BaseViewHolder helper, KcxqDongtaiModel datasBean) {

        TextView tvText1 = helper.getView(R.id.tv_text1);
        TextView tvText2 = helper.getView(R.id.tv_text2);

        tvText1.setText(datasBean.getMobile());
        tvText2.setText(datasBean.getStudystr());
    }

}
