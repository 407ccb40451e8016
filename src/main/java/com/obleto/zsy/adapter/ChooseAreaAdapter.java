/*
 * Feeds a ListView with area choices, each bound to a name label whose colour shows whether that
 * choice is enabled. Rows are recycled through a ViewHolder stored in the view tag. The list is
 * kept exactly as passed in and is never copied or changed.
 */
package com.obleto.zsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.zsy.entity.UserTypeModel;
import com.obleto.zsy.main.R;

import java.util.List;

public class ChooseAreaAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserTypeModel.DataBean.ListBean> list;

    public ChooseAreaAdapter(Context mContext, List<UserTypeModel.DataBean.ListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getView for rows.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        // For a null list this returns the Integer 0 in place of an item. Callers that cast the
        // result to ListBean have to check getCount first.
        return list!=null?list.get(i):0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        UserTypeModel.DataBean.ListBean model = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_coin, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(model.getName());
        // Only the exact string "0" picks the disabled colour; any other value, including "1",
        // gets the normal colour. The colour is set in both branches so recycled rows are
        // repainted.
        if (model.getEnable().equals("0")){
            viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_n3));
        }else {
            viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_n));
        }
        return convertView;
    }

    /**
     * Looks up the name view once when the row is inflated.
     */
    public class ViewHolder {
        private TextView tv_name;

        public ViewHolder(View view) {
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
