/*
 * Backs a list with MainMallSaleWayModel items, each row showing a name and a thumbnail loaded by
 * Glide with the 400 by 400 options. Tapping the thumbnail passes the item's url type, url and
 * name, with the adapter's context, to EnterByTypeUtils.enterType.
 */
package com.obleto.zsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obleto.zsy.entity.MainMallSaleWayModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.EnterByTypeUtils;
import com.obleto.zsy.utils.GlideRequestOptions;

import java.util.List;

public class MainMallSalewasAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference and read on each getCount, getItem and getView call, so it
     * must be non-null. Changes the caller makes to it appear once the list view asks again, for
     * example after notifyDataSetChanged.
     */
    private List<MainMallSaleWayModel> listData;


    public MainMallSalewasAdapter(Context context, List<MainMallSaleWayModel> listData){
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
        ViewHodler hodler = null;

        // A row is inflated from item_main_mall_salewas only when no recycled view is given. The
        // holder kept in the tag saves repeated id lookups on reuse.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_mall_salewas, null);
            hodler = new ViewHodler(convertView);
            convertView.setTag(hodler);
        }else{
            hodler = (ViewHodler)convertView.getTag();
        }

        final MainMallSaleWayModel model = listData.get(position);

        hodler.tv_item_salewas_name.setText(model.getName());
        Glide.with(context).load(model.getThumb()).apply(GlideRequestOptions.OPTIONS_400_400).into(hodler.iv_item_salewas_pic);
        // A new listener is set on every bind and captures the final model for this position. A
        // recycled row therefore sends the tap for the item it now shows, not the one it showed
        // before.
        hodler.iv_item_salewas_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               EnterByTypeUtils.enterType(context, model.getUrltype(), model.getUrl(), model.getName());
            }
        });
        return convertView;
    }

    private class ViewHodler{
        private ImageView iv_item_salewas_pic;
        private TextView tv_item_salewas_name;
        public ViewHodler(View view){
            iv_item_salewas_pic = (ImageView)view.findViewById(R.id.iv_item_salewas_pic);
            tv_item_salewas_name = (TextView)view.findViewById(R.id.tv_item_salewas_name);
        }
    }
}
