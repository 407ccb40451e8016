/*
 * Shows one cell bank's details and lets the user collect it or navigate to it. The bank id
 * arrives as the intent extra "cellbankid" and is sent with every request. requestData fills the
 * header views and a three-column grid of types from the server response. It also sets the shared
 * `model` and `iscollect` fields, which the collect and navigation clicks rely on: those clicks do
 * nothing until the first response succeeds. Tapping a grid item opens XibaoChucunCategoryActivity
 * for that type under the same bank.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.adapter.XibaoChucunDanweiAdapter;
import com.obleto.zsy.entity.XibaoChucunDanweiModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.SpaceItemDecoration;
import com.obleto.zsy.widget.ChooseMapPop;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XibaoChucunDanweiActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rv_danwei;
    private TextView tv_title;
    /**
     * Read once in initView. It is sent as the bank id in the info request, as objid in the
     * collect request, and is forwarded to the category screen.
     */
    private String cellbankid;
    private XibaoChucunDanweiAdapter adapter;
    private TextView tv_name;
    private TextView tv_address;
    private ImageView image;
    private ImageView iv_cllect;
    /**
     * Stays null until requestData succeeds; the navigation click checks it before reading the
     * address and coordinates.
     */
    private XibaoChucunDanweiModel model;
    /**
     * Holds "1" when collected. It is null before the first info response, which makes collect
     * clicks return early.
     */
    private String iscollect;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        cellbankid = getIntent().getStringExtra("cellbankid");
        find(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) find(R.id.tv_title);
        image = (ImageView) find(R.id.image);
        tv_name = (TextView) find(R.id.tv_name);
        tv_address = (TextView) find(R.id.tv_address);
        adapter = new XibaoChucunDanweiAdapter(R.layout.item_xibao_chucun_danwei);
        // The callback's own `adapter` parameter shadows the field, so the activity's adapter is
        // reached through the outer `this`. The position indexes its data list to pick the type id
        // and name.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, XibaoChucunCategoryActivity.class);
                intent.putExtra("typeid", XibaoChucunDanweiActivity.this.adapter.getData().get(position).getTypeid());
                intent.putExtra("cellbankid", cellbankid);
                intent.putExtra("title", XibaoChucunDanweiActivity.this.adapter.getData().get(position).getName());
                startActivity(intent);
            }
        });
        rv_danwei = (RecyclerView) find(R.id.rv_danwei);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        rv_danwei.setLayoutManager(manager);
        rv_danwei.addItemDecoration(new SpaceItemDecoration(20, 3));
        rv_danwei.setAdapter(adapter);
        find(R.id.tv_yue).setOnClickListener(this);
        iv_cllect = (ImageView) find(R.id.iv_cllect);
        iv_cllect.setOnClickListener(this);
        find(R.id.rl_daohang).setOnClickListener(this);
        // Called last so every view the response callback writes to is already bound.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xibao_chucun_danwei;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cllect:
                // Without the server's collect state there is nothing to toggle yet.
                if (iscollect == null) {
                    return;
                }
                // "1" collects, "-1" cancels the collection
                if (iscollect.equals("1")) {
                    // Currently collected, so this click sends the cancel type.
                    requestCollect("-1");
                } else {
                    // Any other value, including the empty string stored when the response lacks
                    // "iscollect", sends the collect type.
                    requestCollect("1");
                }
                break;
            case R.id.rl_daohang:
                if (model == null) {
                    return;
                }
                // Address and the coordinates from the loaded model are handed to the popup, which
                // is shown centred over the clicked view.
                ChooseMapPop pop = new ChooseMapPop(mContext, model.getInfo().getAddress(),model.getInfo().getLaty(),model.getInfo().getLngx());
                pop.showAtLocation(v, Gravity.CENTER,0,0);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_yue:
                // Only shows a toast; no booking screen is opened.
                FancyToast.showToast(mContext, getString(R.string.updateing_qidai), FancyToast.DEFAULT, true);
                break;
        }
    }

    /**
     * Posts the bank info request with the stored mtoken, or an empty string when none is saved.
     * All view updates happen in the success callback.
     */
    public void requestData() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("_apiname", "cellbank.bank.info");
        requestParams.put("cellbankid", cellbankid);
        requestParams.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", requestParams, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // getJSONObject throws if "data" is missing. The catch below then only prints
                    // the trace, leaving model, the views and iscollect unchanged.
                    JSONObject data = result.getJSONObject("data");
                    model = GsonUtils.fromJson(data.toString(), XibaoChucunDanweiModel.class);
                    Glide.with(mContext).load(model.getInfo().getImage()).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
                    tv_name.setText(model.getInfo().getName());
                    tv_address.setText(model.getInfo().getAddress() + "\n" + model.getInfo().getMobile());
                    // Clearing before addData makes a repeated call replace the grid contents
                    // instead of appending a second copy.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.addData(model.getTypelist());
                    // optString returns an empty string for a missing key, so after any successful
                    // parse iscollect is non-null. That enables the collect button even when the
                    // state is unknown.
                    iscollect = data.optString("iscollect");
                    // The icon tracks iscollect: the enter drawable when collected, the collect
                    // drawable otherwise.
                    if (iscollect.equals("1")) {
                        iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_enter_black));
                    } else {
                        iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_collect_black));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int flag, String reason) {
                super.requestFailure(flag, reason);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * `type` is "1" to collect or "-1" to cancel. objtype is fixed at "1" and the object is this
     * bank. Local state only changes in the success callback, so a failed request leaves iscollect
     * and the icon as they were.
     */
    public void requestCollect(final String type) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("_apiname", "user.public.docollect");
        requestParams.put("type", type);
        requestParams.put("objtype", "1");
        requestParams.put("objid", cellbankid);
        requestParams.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", requestParams, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                // iscollect is set from the requested type, so the next click sends the opposite
                // type without fetching the bank info again.
                if (type.equals("1")) {
                    iscollect = "1";
                    FancyToast.showToast(mContext, "收藏成功", FancyToast.SUCCESS, true);
                    iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_enter_black));
                } else {
                    iscollect = "-1";
                    FancyToast.showToast(mContext, "取消成功", FancyToast.SUCCESS, true);
                    iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_collect_black));
                }
            }

            @Override
            public void requestFailure(int flag, String reason) {
                super.requestFailure(flag, reason);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
