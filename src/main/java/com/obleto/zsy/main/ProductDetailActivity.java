/*
 * Loads one product by the productId extra and fills the image, name, price, sales, shop and first
 * review from the reply, which is kept in product. The skus array becomes a row of text views;
 * tapping one stores that sku object, and add-to-cart and buy read skuid and skudetail from it.
 * Adding to the cart posts one unit; buying builds a list with one shop and one product and passes
 * it as JSON to ProductOrderConfirmActivity. Both actions need product to be loaded and a stored
 * mtoken.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.ProductOrderConfirmActivity.BusinessModel;
import com.obleto.zsy.main.ProductOrderConfirmActivity.ProductModel;
import com.obleto.zsy.utils.GlideRequestOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情 (productId): 规格, 店铺, 评价; 加入购物车或立即购买 (ProductOrderConfirmActivity)
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    private String productId;
    /**
     * Null until the detail reply arrives; the add-to-cart and buy taps test it before using it.
     */
    private JSONObject product;
    /**
     * Set by the sku tap listener, first by the click on the first sku that showSkus performs
     * itself.
     */
    private JSONObject sku;
    private ImageView iv_product;
    private TextView tv_product_name, tv_price, tv_sale, tv_business_name, tv_evaluate;
    private LinearLayout ll_skus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        productId = getIntent().getStringExtra("productId");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_car).setOnClickListener(this);
        findViewById(R.id.tv_add_car).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        iv_product = find(R.id.iv_product);
        tv_product_name = find(R.id.tv_product_name);
        tv_price = find(R.id.tv_price);
        tv_sale = find(R.id.tv_sale);
        ll_skus = find(R.id.ll_skus);
        tv_business_name = find(R.id.tv_business_name);
        tv_business_name.setOnClickListener(this);
        tv_evaluate = find(R.id.tv_evaluate);
        requestData();
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "business.index.goodsDetail");
        map.put("productid", productId);
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                product = jsonObject.optJSONObject("data");
                Glide.with(mContext).load(product.optString("thumb")).apply(GlideRequestOptions.OPTIONS_400_400).into(iv_product);
                tv_product_name.setText(product.optString("productname"));
                // Two fixed decimals, e.g. 12.5 shows as ¥12.50; the key prouctprice is read as it
                // stands.
                tv_price.setText("¥" + new DecimalFormat("0.00").format(product.optDouble("prouctprice")));
                tv_sale.setText("月销 " + product.optString("salecount") + " 笔    库存 " + product.optString("productstorage"));
                tv_business_name.setText(product.optString("businessname"));
                JSONArray evaluations = product.optJSONArray("evaluatelist");
                String evaluate = "评价(" + product.optString("evaluatecount") + ")";
                // Only the first review is shown, as nickname and content on a second line under
                // the count.
                if (evaluations.length() > 0) {
                    JSONObject first = evaluations.optJSONObject(0);
                    evaluate += "\n" + first.optString("nickname") + "：" + first.optString("content");
                }
                tv_evaluate.setText(evaluate);
                showSkus(product.optJSONArray("skus"));
            }
        });
    }

    /** One text per sku; the tapped one (at first the first) is the chosen spec. */
    private void showSkus(final JSONArray skus) {
        // Clears rows from an earlier load so a second reply does not add a duplicate set.
        ll_skus.removeAllViews();
        for (int i = 0; i < skus.length(); i++) {
            final JSONObject item = skus.optJSONObject(i);
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_mall_categroy_text, ll_skus, false);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tv.setText(item.optString("skudetail"));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sku = item;
                    // Recolors every row: the tapped one in main_color and the rest in
                    // main_tab_text_n, so exactly one row looks chosen.
                    for (int j = 0; j < ll_skus.getChildCount(); j++) {
                        ((TextView) ll_skus.getChildAt(j)).setTextColor(getResources().getColor(ll_skus.getChildAt(j) == v ? R.color.main_color : R.color.main_tab_text_n));
                    }
                }
            });
            ll_skus.addView(tv);
        }
        // Selects the first spec right away so sku is set before the user can add to the cart or
        // buy.
        ll_skus.getChildAt(0).performClick();
    }

    private boolean checkLogin() {
        // Reads the token under the key "mtoken"; when it is empty the user is sent to
        // LoginActivity and the caller gets false and stops.
        if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
            ToastUtils.showShort("请先登录！");
            startActivity(new Intent(mContext, LoginActivity.class));
            return false;
        }
        return true;
    }

    private void requestAddCart() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "shopingcart.index.addCart");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("productid", productId);
        map.put("skuid", sku.optString("skuid"));
        // Always one unit per tap; the reply only triggers a toast.
        map.put("num", "1");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                // A toast is the only response; nothing on this screen changes after adding.
                ToastUtils.showShort("已加入购物车");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_business_name:
                Intent intent = new Intent(mContext, MallHomeActivity.class);
                // Shop id and name come from the loaded product and are passed on so the shop
                // screen can open on that shop.
                intent.putExtra("businessid", product.optString("businessid"));
                intent.putExtra("businessname", product.optString("businessname"));
                startActivity(intent);
                break;
            case R.id.tv_car:
                if (checkLogin()) {
                    // The cart only needs a login, not a loaded product.
                    startActivity(new Intent(mContext, ShoppingCartActivity.class));
                }
                break;
            case R.id.tv_add_car:
                // product is tested first, so a tap before the reply arrives neither opens the
                // login screen nor posts.
                if (product != null && checkLogin()) {
                    requestAddCart();
                }
                break;
            case R.id.tv_buy:
                if (product != null && checkLogin()) {
                    // The shop gets only its name here, so its freight stays at the default 0.00
                    // in the order total.
                    BusinessModel business = new BusinessModel(product.optString("businessname"));
                    // cartid is the empty string, which ProductOrderConfirmActivity reads as a
                    // direct purchase; quantity is "1", and both prices go in as doubles for
                    // ProductModel to format.
                    business.getProductlist().add(new ProductModel(productId, sku.optString("skuid"), "", product.optString("productname"),
                            product.optString("thumb"), sku.optString("skudetail"), product.optDouble("prouctprice"),
                            product.optDouble("bullamount"), "1"));
                    List<BusinessModel> list = new ArrayList<>();
                    list.add(business);
                    // Gson writes ProductModel and BusinessModel by field name, which is the form
                    // the confirm screen reads back.
                    startActivity(new Intent(mContext, ProductOrderConfirmActivity.class).putExtra("data", new Gson().toJson(list)));
                }
                break;
        }
    }
}
