/*
 * Renders information sections, each with a title, an icon chosen by the section type or the VIP
 * flag, and a nested RecyclerView of the section's entries. Tapping a nested entry opens
 * WebviewActivity with that entry's url. isVip is read during each bind, so setVip must be called
 * before rows bind, or be followed by a refresh, to take effect.
 */
package com.obleto.zsy.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.YiyuanSimpleInfoModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.WebviewActivity;

public class YiyuanSimpleAdapter extends BaseQuickAdapter<YiyuanSimpleInfoModel, BaseViewHolder> {
    private boolean isVip;

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public YiyuanSimpleAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final YiyuanSimpleInfoModel item) {
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getName());
        // The trailing arrow shows only when the section has no entries and the user is not VIP.
        // An empty list with isVip false gets the arrow, while an empty list with isVip true, or
        // any non-empty list, gets none.
        if(item.getList().size() > 0){
            tv_title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else if(isVip){
            tv_title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            tv_title.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(mContext,R.mipmap.ic_arrow_next),null);
        }

        ImageView tv_ico = helper.getView(R.id.tv_ico);
        ImageView tv_ico2 = helper.getView(R.id.tv_ico2);
        // For VIP the typed icon is hidden and the second icon is shown, so the type check below
        // runs only for non-VIP rows.
        if(isVip){
            tv_ico.setVisibility(View.GONE);
            tv_ico2.setVisibility(View.VISIBLE);
        }else{
            tv_ico.setVisibility(View.VISIBLE);
            tv_ico2.setVisibility(View.GONE);
            // Only "3" and "0" get distinct icons; "2", "1" and any other type share the project
            // icon.
            if (item.getType().equals("3")) {//机构简介
                tv_ico.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_hospital_introduction));
            } else if (item.getType().equals("2")) {//检验项目
                tv_ico.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_hospital_project));
            } else if (item.getType().equals("1")) {//检验项目
                tv_ico.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_hospital_project));
            } else if (item.getType().equals("0")) {//资质
                tv_ico.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_hospital_qualification));
            } else {
                tv_ico.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_hospital_project));
            }
        }

        // A new nested adapter and layout manager are made on every bind, so the nested list
        // always holds the current item's entries rather than a recycled row's.
        YiyuanSimpleContentAdapter adapter = new YiyuanSimpleContentAdapter(R.layout.item_yiyuan_info_content);
        adapter.addData(item.getList());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                // The adapter passed to the callback is the nested one, so position indexes into
                // the current section's entries.
                intent.putExtra("url", ((YiyuanSimpleContentAdapter)adapter).getData().get(position).getUrl());
                mContext.startActivity(intent);
            }
        });
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }
}
