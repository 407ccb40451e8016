/*
 * Lists the user's after-sales refund records in a RecyclerView. initView builds the row adapter
 * and the list, then makes one post to order.index.returnlist for page 1. The response's data.list
 * is parsed by Gson into ReturnModel objects and appended to the adapter. The empty-state text is
 * shown only when that page holds no records.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退款/售后: order.index.returnlist
 */
public class ReturnGoodsListActivity extends BaseActivity {

    /**
     * Row adapter bound to item_return_goods; its contents only grow, through addData.
     */
    private BaseQuickAdapter<ReturnModel, BaseViewHolder> adapter;
    private TextView tv_empty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_goods_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_empty = find(R.id.tv_empty);
        adapter = new BaseQuickAdapter<ReturnModel, BaseViewHolder>(R.layout.item_return_goods) {
            // Each row writes one ReturnModel into the item views. For example, skudetail "红色",
            // productnum "2" and reason "质量问题" give "红色  X2  质量问题". The amount is shown as "退款金额
            // ¥" plus refund_amount exactly as sent, so "10" shows without decimals.
            @Override
            protected void convert(BaseViewHolder helper, ReturnModel item) {
                ((TextView) helper.getView(R.id.tv_orderno)).setText("订单号：" + item.orderno);
                ((TextView) helper.getView(R.id.tv_status)).setText(item.statusname);
                ((TextView) helper.getView(R.id.tv_itemproname)).setText(item.productname);
                ((TextView) helper.getView(R.id.tv_itemprospec)).setText(item.skudetail + "  X" + item.productnum + "  " + item.reason);
                ((TextView) helper.getView(R.id.tv_amount)).setText("退款金额 ¥" + item.refund_amount);
                // Glide is tied to mContext and loads into this row's image view, replacing any
                // request an earlier bound row left on it.
                Glide.with(mContext).load(item.productimage).apply(GlideRequestOptions.OPTIONS_400_400)
                        .into((ImageView) helper.getView(R.id.iv_itemproimg));
            }
        };
        RecyclerView rv_return = find(R.id.rv_return);
        rv_return.setLayoutManager(new LinearLayoutManager(this));
        rv_return.setAdapter(adapter);
        // Runs once per activity creation, so records are not reloaded when the user comes back to
        // this screen.
        requestData();
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "order.index.returnlist");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Only the first page is requested; no later pages are loaded.
        map.put("page", "1");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                List<ReturnModel> list = GsonUtils.fromJsonList(jsonObject.optJSONObject("data").optJSONArray("list").toString(),
                        new TypeToken<List<ReturnModel>>() {
                        }.getType());
                // addData appends, but requestData runs only from initView, so the list starts
                // empty and holds just this page.
                adapter.addData(list);
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 售后记录
     */
    public static class ReturnModel {
        /**
         * Gson fills these fields from JSON keys of the same names, and the adapter above reads
         * them directly. All are strings, so numbers appear as the server sent them.
         */
        private String orderno;
        private String productname;
        private String productimage;
        private String skudetail;
        private String productnum;
        private String refund_amount;
        private String reason;
        private String statusname;
    }
}
