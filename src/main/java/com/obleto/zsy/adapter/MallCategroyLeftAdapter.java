/*
 * Fills the left column of the category popup, showing each first-level category name in one
 * TextView. getView compares each position with index and passes the result to mark, which
 * subclasses override to change how selection looks. index starts at 0, so the first row appears
 * selected until setIndex is called.
 */
package com.obleto.zsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.zsy.entity.MallOutsideCategoryModel;
import com.obleto.zsy.main.R;

import java.util.List;

/**
 * 分类弹窗左侧一级分类, index 为选中项 (白底)
 */
public class MallCategroyLeftAdapter extends BaseAdapter {
    private Context context;
    private List<MallOutsideCategoryModel> listData;
    /**
     * Position drawn as selected. setIndex only stores it, so rows already on screen change only
     * after the adapter is notified of a data change.
     */
    private int index;

    public MallCategroyLeftAdapter(Context context, List<MallOutsideCategoryModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_categroy_text, parent, false);
        }
        // The inflated layout's root view must itself be a TextView, because the whole row is cast
        // to one.
        TextView tv_name = (TextView) convertView;
        tv_name.setText(listData.get(position).getName());
        mark(tv_name, position == index);
        return convertView;
    }

    /** 选中项白底 */
    protected void mark(TextView tv_name, boolean selected) {
        // The background is set in both branches, so a recycled row that was selected before does
        // not keep its white background.
        tv_name.setBackgroundColor(context.getResources().getColor(selected ? R.color.white : R.color.auth_bg));
    }
}
