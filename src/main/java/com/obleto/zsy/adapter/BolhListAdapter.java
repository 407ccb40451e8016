/*
 * Builds a two-level list. Each group row shows its name and hosts its own RecyclerView of child
 * entries, driven by a new BolhChildAdapter. Tapping a child opens LianlcDetailsActivity and
 * passes that child as the Serializable extra "model".
 */
package com.obleto.zsy.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.BolhModel;
import com.obleto.zsy.main.LianlcDetailsActivity;
import com.obleto.zsy.main.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BolhListAdapter extends BaseQuickAdapter<BolhModel.DataBean.ListBeanX, BaseViewHolder> {
    public BolhListAdapter(int layoutResId, @Nullable List<BolhModel.DataBean.ListBeanX> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BolhModel.DataBean.ListBeanX item) {
        TextView typeTv=helper.getView(R.id.tv_ucfirst);
        typeTv.setText(item.getName());
        RecyclerView recyclerView=helper.getView(R.id.rlv_content);
        // Gives the child adapter its own copy of the entries, so it does not share the list
        // object held by the group item.
        List<BolhModel.DataBean.ListBeanX.ListBean> listBeans = new ArrayList<>();
        listBeans.addAll(item.getList());
        BolhChildAdapter adapter=new BolhChildAdapter(R.layout.item_bolh_child_layout,listBeans);
        // A new layout manager and adapter are set on every bind, because recycled group rows
        // reuse the same inner RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Turning off nested scrolling lets the inner list move with the outer list instead of
        // scrolling by itself.
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes the group's original list; this matches the copy because both hold the
                // same entries in the same order.
                mContext.startActivity(new Intent().putExtra("model",(Serializable) item.getList().get(position)).setClass(mContext,LianlcDetailsActivity.class));
            }
        });
    }
}
