/*
 * Binds the shop's product rows: a Glide-loaded thumbnail, the name, monthly sales and a price
 * line. Tapping a row opens ProductDetailActivity with that product's id as "productId". Views are
 * inflated once per row and then recycled, so every field and the click listener are set again on
 * each bind.
 */
package com.obleto.zsy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obleto.zsy.entity.MallProductListModel;
import com.obleto.zsy.main.ProductDetailActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 店铺商品列表 (item_product_item), 点击进入 ProductDetailActivity
 */
public class MallListAdapter extends BaseAdapter {
    private Context context;
    private List<MallProductListModel> listData;
    /**
     * The "0.00" pattern always gives two decimals and at least one integer digit: 12.5 becomes
     * "12.50" and 0.3 becomes "0.30".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    public MallListAdapter(Context context, List<MallProductListModel> listData) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_item, parent, false);
        }
        final MallProductListModel model = listData.get(position);
        Glide.with(context).load(model.getThumb()).apply(GlideRequestOptions.OPTIONS_400_400)
                .into((ImageView) convertView.findViewById(R.id.iv_pruduct_prc));
        ((TextView) convertView.findViewById(R.id.tv_pruduct_name)).setText(model.getProductname());
        ((TextView) convertView.findViewById(R.id.tv_sale_count_a1)).setText("月销 " + model.getSalecount() + " 笔");
        // Builds the price line. With price 12.5 and bullamount 100 it reads "¥12.50 + 100.00积分";
        // when bullamount is 0 or less the points part is left out and it reads "¥12.50".
        String amount = "¥" + df.format(model.getProuctprice());
        if (model.getBullamount() > 0) {
            amount += " + " + df.format(model.getBullamount()) + "积分";
        }
        ((TextView) convertView.findViewById(R.id.amount_tv)).setText(amount);
        // A new listener is made on every bind and captures this position's model, so a recycled
        // row opens the product it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", model.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
