/*
 * Shows the entries of a LogisticsDetailModel as a timeline through a BaseAdapter. getCount and
 * getItem read the model's data list on every call, so setModel can swap in a new model and
 * refresh the list. getView reuses rows through a ViewHolder kept in the view's tag. It styles the
 * first row and the last row differently from the rest, then writes each entry's context and time.
 */
package com.obleto.zsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.zsy.entity.LogisticsDetailModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.ViewHelper;

public class LogisticsDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private int layoutID;
    /**
     * Must be non-null, because getCount, getItem and getView dereference it without a check.
     */
    private LogisticsDetailModel model;

    public LogisticsDetailAdapter(Context context, int layoutID, LogisticsDetailModel model) {
        this.context = context;
        this.layoutID = layoutID;
        this.model = model;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null data list counts as zero rows, so the list never asks getView for a position in
        // that case.
        return model.getData() == null ? 0 : model.getData().size();
    }

    public LogisticsDetailModel getModel() {
        return model;
    }

    public void setModel(LogisticsDetailModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no data list. Otherwise, a position outside the list makes
        // get throw IndexOutOfBoundsException.
        return model.getData() == null ? null : model.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up once, then cached in the tag. A
        // recycled row reads the cached holder back instead of searching by id again.
        if (convertView == null) {
            convertView = inflater.inflate(layoutID, null);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row 0 gets the dot_present icon, hides view1 and uses the yuyue_text colour. All other
        // rows get dot_past, show view1 and use main_tab_text_n3. Both branches set every
        // property, since a recycled row may have been row 0 before.
        if (position == 0) {
            holder.logistics_detail_state.setImageResource(R.mipmap.dot_present);
            holder.view1.setVisibility(View.INVISIBLE);

            holder.logistics_detail_content.setTextColor(context.getResources().getColor(R.color.yuyue_text));
            holder.logistics_detail_time.setTextColor(context.getResources().getColor(R.color.yuyue_text));
        } else {
            holder.logistics_detail_state.setImageResource(R.mipmap.dot_past);
            holder.view1.setVisibility(View.VISIBLE);

            holder.logistics_detail_content.setTextColor(context.getResources().getColor(R.color.main_tab_text_n3));
            holder.logistics_detail_time.setTextColor(context.getResources().getColor(R.color.main_tab_text_n3));
        }


        // The last entry hides view3 and gets 3 dp of top padding on its content; the others get
        // none, as views are recycled. getData() is assumed non-null here, which holds whenever
        // getCount reported rows.
        if (position == model.getData().size() -1) {
            holder.view3.setVisibility(View.GONE);
            holder.logistics_detail_content.setPadding(0, ViewHelper.dp2px(context, 3), 0, 0);
        } else {

            holder.view3.setVisibility(View.VISIBLE);
            holder.logistics_detail_content.setPadding(0, 0, 0, 0);
        }

        // Each row reads its entry from the current model, so after setModel every visible row
        // shows the new data.
        holder.logistics_detail_content.setText(model.getData().get(position).getContext());
        holder.logistics_detail_time.setText(model.getData().get(position).getTime());


        return convertView;
    }

    /**
     * Holds the five child views of one inflated row, so getView can update them without calling
     * findViewById on every call.
     */
    public class ViewHolder {
        private ImageView logistics_detail_state;
        private TextView logistics_detail_content, logistics_detail_time;
        private View view1, view3;

        private void initView(View convert) {
            logistics_detail_content = (TextView) convert.findViewById(R.id.logistics_detail_content);
            logistics_detail_state = (ImageView) convert.findViewById(R.id.logistics_detail_state);
            logistics_detail_time = (TextView) convert.findViewById(R.id.logistics_detail_time);
            view1 = convert.findViewById(R.id.view1);
            view3 = convert.findViewById(R.id.view3);


        }
    }


}
