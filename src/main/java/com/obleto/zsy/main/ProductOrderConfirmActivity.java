/*
 * Builds an order from the shop list passed as JSON in the data extra, shows it in an
 * always-expanded list, and keeps the total current through upData. The shipping address is
 * fetched on every resume and kept in address, which both the ID-card step and order creation
 * require. Creating the order sends either the cart lines or a single direct purchase, chosen by
 * whether the first product has a cartid, and then opens the cashier with request code 220.
 * Whatever the cashier returns, this screen opens the order list and closes.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.obleto.zsy.adapter.ConfirmProductAdapter;
import com.obleto.zsy.entity.ReceiveAddressModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.widget.MyExpandableListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单: extra "data" 为 List<BusinessModel> 的 JSON (来自购物车或商品详情). 默认收货地址, 身份证信息
 * (OrderIdentityCardActivity), 下单 (order.index.createorder) 后去收银台 ChoosePayActivity2, 返回后进我的订单.
 */
public class ProductOrderConfirmActivity extends BaseActivity implements View.OnClickListener, ConfirmProductAdapter.OnChanged {

    private List<BusinessModel> listData;
    private ReceiveAddressModel address;
    private TextView tv_address_name, tv_address, tv_id_card, tv_total;
    /**
     * One formatter reused for every total shown, always with two decimals.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_order_confirm;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Gson fills BusinessModel and ProductModel by field name, so the JSON in data must use
        // those names.
        listData = GsonUtils.fromJsonList(getIntent().getStringExtra("data"), new TypeToken<List<BusinessModel>>() {
        }.getType());
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        tv_address_name = find(R.id.tv_address_name);
        tv_address = find(R.id.tv_address);
        tv_id_card = find(R.id.tv_id_card);
        tv_id_card.setOnClickListener(this);
        tv_total = find(R.id.tv_total);
        ConfirmProductAdapter adapter = new ConfirmProductAdapter(this, listData);
        adapter.setOnChanged(this);
        MyExpandableListView lv_products = find(R.id.lv_products);
        lv_products.setGroupIndicator(null);
        lv_products.setAdapter(adapter);
        lv_products.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the groups expanded below cannot be
                // collapsed.
                return true;
            }
        });
        for (int i = 0; i < listData.size(); i++) {
            lv_products.expandGroup(i);
        }
        // Runs once at start with the passed quantities; ConfirmProductAdapter calls it again
        // through OnChanged.
        upData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on each resume, so an address added or changed in AddressManagerActivity shows
        // on return.
        requestAddress();
    }

    /** The total of all shops: goods and freight. */
    @Override
    public void upData() {
        double total = 0;
        for (BusinessModel business : listData) {
            // Freight is kept as text and parsed here for each shop, so every shop's freight is
            // counted once.
            total += Double.parseDouble(business.getActualfreight());
            for (ProductModel product : business.getProductlist()) {
                // Example: freight 0.00 plus price 12.5 times quantity 2 gives 25, shown as
                // 合计：¥25.00.
                total += Double.parseDouble(product.getProuctprice()) * Integer.parseInt(product.getProductnum());
            }
        }
        tv_total.setText("合计：¥" + df.format(total));
    }

    /** The user's default address (or the first). */
    private void requestAddress() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.logistics.logisticsList");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                List<ReceiveAddressModel> list = GsonUtils.fromJsonList(jsonObject.optJSONObject("data").optJSONArray("data").toString(),
                        new TypeToken<List<ReceiveAddressModel>>() {
                        }.getType());
                address = list.isEmpty() ? null : list.get(0);
                // The first address is the fallback; each item with isdefault "1" replaces it in
                // turn, so the last default in the list wins.
                for (ReceiveAddressModel item : list) {
                    if ("1".equals(item.getIsdefault())) {
                        address = item;
                    }
                }
                // With no address the name line asks the user to add one, and the ID-card and
                // submit taps stop with a toast.
                if (address == null) {
                    tv_address_name.setText("请添加收货地址");
                    tv_address.setText("");
                } else {
                    tv_address_name.setText(address.getRealname() + "  " + address.getMobile());
                    tv_address.setText(address.getCity() + address.getAddress());
                }
            }
        });
    }

    /** Cart lines go as cartids with their counts; a product bought at once as productid, skuid and num; remark holds each store's note, in list order. */
    private void requestCreateOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "order.index.createorder");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Safe to read here only because the submit tap returns early while address is null.
        map.put("address_id", address.getAddress_id());
        JSONArray remarks = new JSONArray();
        for (BusinessModel business : listData) {
            // One entry per shop in list order, and an empty string for a shop without a note, so
            // two shops with only the second noted give a two-element array whose first entry is
            // empty.
            remarks.put(business.remark == null ? "" : business.remark);
        }
        map.put("remark", remarks.toString());
        ProductModel first = listData.get(0).getProductlist().get(0);
        // Only the first product decides the form: an empty cartid means a direct purchase, and
        // then only that product's productid, skuid and quantity are sent.
        if (first.cartid.isEmpty()) {
            map.put("productid", first.productid);
            map.put("skuid", first.skuid);
            map.put("num", first.getProductnum());
        } else {
            StringBuilder cartids = new StringBuilder();
            StringBuilder nums = new StringBuilder();
            for (BusinessModel business : listData) {
                for (ProductModel product : business.getProductlist()) {
                    // Both lists are comma-joined in the same order, so cartids and nums pair by
                    // position, e.g. cartids 11,12 with nums 1,3.
                    cartids.append(cartids.length() > 0 ? "," : "").append(product.cartid);
                    nums.append(nums.length() > 0 ? "," : "").append(product.getProductnum());
                }
            }
            map.put("cartids", cartids.toString());
            map.put("nums", nums.toString());
        }
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                Intent intent = new Intent(mContext, ChoosePayActivity2.class);
                intent.putExtra("orderNo", jsonObject.optJSONObject("data").optString("orderno"));
                intent.putExtra("orderType", 1);
                // The outcome comes back to onActivityResult under request code 220.
                startActivityForResult(intent, 220);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_address:
                startActivity(new Intent(mContext, AddressManagerActivity.class));
                break;
            case R.id.tv_id_card:
                if (address == null) {
                    ToastUtils.showShort("请先添加收货地址");
                    return;
                }
                Intent intent = new Intent(mContext, OrderIdentityCardActivity.class);
                intent.putExtra("address_id", address.getAddress_id());
                intent.putExtra("name", address.getRealname());
                // onActivityResult changes the label when the returned result code is 201.
                startActivityForResult(intent, 201);
                break;
            case R.id.tv_submit:
                if (address == null) {
                    ToastUtils.showShort("请选择收货地址");
                    return;
                }
                requestCreateOrder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 201) {
            tv_id_card.setText("身份证信息已提交");
        }
        // Back from the cashier, paid or not: the orders, at 待发货 when paid, else 待付款.
        if (requestCode == 220) {
            // Counts as paid only when the cashier returns an intent whose resultCode extra is 0;
            // no intent at all counts as unpaid.
            boolean paid = data != null && data.getIntExtra("resultCode", -1) == 0;
            startActivity(new Intent(mContext, OrderModuleActivity.class).putExtra("status", paid ? 2 : 1));
            // Finishing removes this screen, so going back from the order list does not land on
            // the confirmation of an order already placed.
            finish();
        }
    }

    /**
     * 一个店铺的商品; remark 为买家留言
     */
    public static class BusinessModel {
        private String businessname;
        /**
         * Stays 0.00 when built with the constructor, as by ProductDetailActivity, so a direct
         * purchase adds no freight to the total.
         */
        private String actualfreight = "0.00";
        private double bullamount;
        private String remark;
        /**
         * Created empty and filled by callers through getProductlist(), which returns this same
         * list.
         */
        private List<ProductModel> productlist = new ArrayList<>();

        public BusinessModel(String businessname) {
            this.businessname = businessname;
        }

        public String getBusinessname() {
            return businessname;
        }

        public List<ProductModel> getProductlist() {
            return productlist;
        }

        public String getActualfreight() {
            return actualfreight;
        }

        public double getBullamount() {
            return bullamount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * 一件商品; cartid 为空表示立即购买
     */
    public static class ProductModel {
        private String productid;
        private String skuid;
        /**
         * Empty for a direct purchase; requestCreateOrder reads it on the first product to choose
         * the request form.
         */
        private String cartid;
        private String productname;
        private String productimage;
        private String skudetail;
        /**
         * Kept as text formatted by the constructor; upData parses it back into a double.
         */
        private String prouctprice;
        private String bullamount;
        /**
         * An integer count kept as text; upData parses it with Integer.parseInt, so it must hold
         * digits only.
         */
        private String productnum;

        public ProductModel(String productid, String skuid, String cartid, String productname, String productimage,
                            String skudetail, double prouctprice, double bullamount, String productnum) {
            // The pattern 0.## keeps at most two decimals and drops trailing zeros, e.g. 12.50
            // becomes 12.5 and 3.0 becomes 3.
            DecimalFormat price = new DecimalFormat("0.##");
            this.productid = productid;
            this.skuid = skuid;
            this.cartid = cartid;
            this.productname = productname;
            this.productimage = productimage;
            this.skudetail = skudetail;
            this.prouctprice = price.format(prouctprice);
            this.bullamount = price.format(bullamount);
            this.productnum = productnum;
        }

        public String getProductnum() {
            return productnum;
        }

        /**
         * Setting it does not change the shown total by itself; upData must run afterwards.
         */
        public void setProductnum(String productnum) {
            this.productnum = productnum;
        }

        public String getProuctprice() {
            return prouctprice;
        }

        public String getBullamount() {
            return bullamount;
        }

        public String getProductimage() {
            return productimage;
        }

        public String getProductname() {
            return productname;
        }

        public String getSkudetail() {
            return skudetail;
        }
    }
}
