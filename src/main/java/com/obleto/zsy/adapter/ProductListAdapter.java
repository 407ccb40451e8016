/*
 * Backs a ListView of products with a plain BaseAdapter. The caller owns the list, and setListData
 * swaps it and redraws the list. getView reuses row views through a tagged holder, then fills each
 * row: image, name, monthly sales, and a price built from a cash amount and a points amount. It
 * also sets the market price, an optional earnings line and an optional bonus bar. Every optional
 * field is reset in both branches so that recycled rows never show stale values.
 */
package com.obleto.zsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obleto.zsy.entity.ProductListModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.ViewHelper;

import java.text.DecimalFormat;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    private Context context;
    private List<ProductListModel> listData;
    /**
     * One formatter is shared by all rows. It always prints two decimals, so 12.5 becomes "12.50"
     * and 30 becomes "30.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    public ProductListAdapter(Context context, List<ProductListModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    public List<ProductListModel> getListData() {
        return listData;
    }

    /**
     * The list reference is replaced, not copied, so later changes to the caller's list show up on
     * the next redraw.
     */
    public void setListData(List<ProductListModel> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // The list must be non-null from the constructor on, otherwise this call throws.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {

        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        // A new row is inflated only when there is no view to recycle. Otherwise the holder stored
        // in the view's tag is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_item, null);
            hodler = new ViewHodler(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // 赋值
        ProductListModel model = listData.get(position);
          Glide.with(context).load(model.getThumb()).apply(GlideRequestOptions.OPTIONS_400_400).into(hodler.iv_pruduct_prc); // 商品图片
        hodler.tv_pruduct_name.setText(model.getProductname()); // 商品名
        hodler.tv_sale_count_a1.setText("月销 " + model.getSalecount() + " 笔"); // 商品销量
        
        // 显示市场价
        hodler.tv_sale_count_a2.setText("¥" + model.getMarketprice());

        // 商品金额      money score       score money money&score
        double proPrice = model.getProuctprice();
        double proScore = model.getBullamount();
        // Price 12.5 with score 30 gives "¥12.50 + 30.00积分", and price 12.5 with score 0 gives
        // "¥12.50". Any other case shows points only: price 0 with score 30 gives "30.00积分", and
        // price 0 with score 0 gives "0.00积分".
        if (proPrice > 0 && proScore > 0) {
            hodler.amount_tv.setText("¥" + df.format(proPrice) + " + "
                    + df.format(proScore) + "积分");
        } else if (proPrice > 0 && proScore == 0) {
            hodler.amount_tv.setText("¥" + df.format(proPrice));
        } else {
            hodler.amount_tv.setText(df.format(proScore) + "积分");
        }
        
        // 显示市场价
        hodler.ll_marketprice.setVisibility(View.GONE);
        // A market price of exactly "0" counts as none. Other zero forms such as "0.00" are still
        // shown.
        if (model.getMarketprice() != null&& !model.getMarketprice().equals("0")) {
            hodler.tv_market_price.setText("¥" + model.getMarketprice());
        } else {
            hodler.tv_market_price.setText("");
        }
        
        // 显示收益
        if (model.getBrokpricestr() != null&& !model.getBrokpricestr().isEmpty()){
            hodler.tv_item_yongjin.setVisibility(View.VISIBLE);
            hodler.tv_item_yongjin.setText(model.getBrokpricestr());
        }else{
            // Hiding the view and clearing its text keeps a recycled row from showing another
            // product's earnings.
            hodler.tv_item_yongjin.setVisibility(View.GONE);
            hodler.tv_item_yongjin.setText("");
        }
        
        // 显示送娘营养区
        if (model.getGive_profitamount() != null && !model.getGive_profitamount().isEmpty()
                &&!model.getGive_profitamount().equals("0.00") && !model.getGive_profitamount().equals("0")
                && hodler.tv_sale_count_a2.getVisibility() == View.GONE) {
            // The bonus bar appears only when the amount is present and not "0" or "0.00", and
            // tv_sale_count_a2 is GONE. This adapter never changes that view's visibility, so its
            // state comes from the inflated layout.
            hodler.ll_song_bar.setVisibility(View.VISIBLE);
            hodler.tv_song_niang.setText(model.getGive_profitamount()); // 送娘
            hodler.tv_song_dou.setText(model.getGive_bullamount());     // 送豆
        } else {
            hodler.ll_song_bar.setVisibility(View.GONE);
            hodler.tv_song_niang.setText("");
            hodler.tv_song_dou.setText("");
        }

        return convertView;
    }

    /**
     * An inner class rather than a static one, so it can use the outer adapter's context when
     * sizing the image.
     */
    public class ViewHodler {
        private  ImageView iv_pruduct_prc  ;
        private  TextView   tv_pruduct_name ;
        private  TextView    tv_market_price;
        private  LinearLayout ll_marketprice;
        private  TextView    amount_tv ;
        private  LinearLayout ll_song_bar  ;
        private  TextView    tv_song_niang ;
        private  TextView    tv_song_dou   ;
        private  TextView   tv_sale_count_a1   ;
        private  TextView    tv_sale_count_a2      ;
        private  TextView    tv_sale_count_a2_;
        private  TextView   tv_item_yongjin      ;
        
        
        
        
        
        /**
         * The lookups run once per inflated row; getView then only writes through these fields.
         */
        public ViewHodler(View view) {
            iv_pruduct_prc = (ImageView) view.findViewById(R.id.iv_pruduct_prc);
            // The height is adjusted with a 0.5 factor as soon as the image view is found, before
            // any image loads into it.
            ViewHelper.setHeight(context, iv_pruduct_prc, 0.5f);       // 调整图片比例
            tv_pruduct_name = (TextView) view.findViewById(R.id.tv_pruduct_name);//商品名
            tv_market_price = (TextView) view.findViewById(R.id.tv_market_price);
            ll_marketprice = (LinearLayout) view.findViewById(R.id.ll_marketprice);
            
            amount_tv = (TextView) view.findViewById(R.id.amount_tv);               // 金额     money score       score money money&score    
            ll_song_bar = (LinearLayout) view.findViewById(R.id.ll_song_bar);
            tv_song_niang = (TextView) view.findViewById(R.id.tv_song_niang);
            tv_song_dou = (TextView) view.findViewById(R.id.tv_song_dou);
            tv_sale_count_a1 = (TextView) view.findViewById(R.id.tv_sale_count_a1); // 销量
            tv_sale_count_a2 = (TextView) view.findViewById(R.id.tv_sale_count_a2);
            tv_sale_count_a2_ = (TextView) view.findViewById(R.id.tv_sale_count_a2_);
            tv_item_yongjin = (TextView) view.findViewById(R.id.tv_item_yongjin);
        }


    }
}
