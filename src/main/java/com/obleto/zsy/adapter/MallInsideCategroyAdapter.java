/*
 * Lists a shop's categories, each row showing a parent name with its child names laid out in
 * ll_sons. Clicking the parent opens ProductListActivity with typename1 set to the parent name and
 * typename2 set to "". Clicking a child sends the parent name and the child name. Each click also
 * copies the shop id from the hosting activity's "businessid" extra, so the context must be an
 * Activity.
 */
package com.obleto.zsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.zsy.entity.MallInsideCategoryModel;
import com.obleto.zsy.main.ProductListActivity;
import com.obleto.zsy.main.R;

import java.util.List;

/**
 * 店铺分类: 一级分类名及其子分类, 点击进入 ProductListActivity (店铺 id 取自所在页面的 "businessid")
 */
public class MallInsideCategroyAdapter extends BaseAdapter {
    private Context context;
    private List<MallInsideCategoryModel> listData;

    public MallInsideCategroyAdapter(Context context, List<MallInsideCategoryModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_categroy_inside, parent, false);
        }
        MallInsideCategoryModel model = listData.get(position);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(model.getName());
        tv_name.setOnClickListener(open(model.getName(), ""));
        LinearLayout ll_sons = (LinearLayout) convertView.findViewById(R.id.ll_sons);
        // A recycled row still holds the child views of whatever category it showed before, so
        // they are removed before this category's children are added.
        ll_sons.removeAllViews();
        // getSonCate must not be null; an empty list leaves the row with only its parent name.
        for (MallInsideCategoryModel son : model.getSonCate()) {
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_mall_categroy_text, ll_sons, false);
            tv.setText(son.getName());
            tv.setOnClickListener(open(model.getName(), son.getName()));
            ll_sons.addView(tv);
        }
        return convertView;
    }

    /**
     * Captures both names for the click; the shop id is read from the activity's intent when the
     * click happens, not when the row is bound.
     */
    private View.OnClickListener open(final String typename1, final String typename2) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductListActivity.class);
                intent.putExtra("typename1", typename1);
                intent.putExtra("typename2", typename2);
                // The cast means this adapter works only when it is created with an Activity as
                // its context.
                intent.putExtra("businessid", ((Activity) context).getIntent().getStringExtra("businessid"));
                context.startActivity(intent);
            }
        };
    }
}
