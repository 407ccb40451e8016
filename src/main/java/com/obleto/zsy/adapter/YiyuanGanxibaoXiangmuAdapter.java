/*
 * Fills each list row with a model's title and its add time, looking both views up by id on every
 * bind and keeping no state between rows.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.YiyuanGanxibaoXiangmuModel;
import com.obleto.zsy.main.R;

public class YiyuanGanxibaoXiangmuAdapter extends BaseQuickAdapter<YiyuanGanxibaoXiangmuModel, BaseViewHolder> {
    public YiyuanGanxibaoXiangmuAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, YiyuanGanxibaoXiangmuModel item) {
        TextView tvText1 = helper.getView(R.id.tv_text1);
        TextView tvText2 = helper.getView(R.id.tv_text2);
        tvText1.setText(item.getTitle());
        tvText2.setText(item.getAddtime());
    }
}
