/*
 * Binds child entries to a title row and a divider line. The divider is hidden on the last row
 * only, so no line is drawn below the final entry.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.BolhModel;
import com.obleto.zsy.main.R;

import java.util.List;

public class BolhChildAdapter extends BaseQuickAdapter<BolhModel.DataBean.ListBeanX.ListBean, BaseViewHolder> {
    public BolhChildAdapter(int layoutResId, @Nullable List<BolhModel.DataBean.ListBeanX.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BolhModel.DataBean.ListBeanX.ListBean item) {
        TextView titleTv=helper.getView(R.id.tv_title);
        View lineV=helper.getView(R.id.v_line);
        titleTv.setText(item.getName());
        // Compares the position with the current data size, so after items are added the row that
        // used to be last shows its divider again once it is rebound.
        if (helper.getLayoutPosition()==getData().size()-1){
            lineV.setVisibility(View.GONE);
        }else {
            lineV.setVisibility(View.VISIBLE);
        }
    }
}
