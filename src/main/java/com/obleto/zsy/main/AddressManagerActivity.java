/*
 * Lists the user's saved delivery addresses, loading them from the server. onResume calls dataInit
 * each time the screen comes to the front, which includes the return from AddAddressActivity. The
 * adapter can also ask for a reload through its OnDataNotice callback. A non-empty result replaces
 * the adapter's list, shows the list and sets the cached user's logistics flag to "1"; an empty
 * one shows the no-address view.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obleto.zsy.adapter.AddressManagerAdapter2;
import com.obleto.zsy.entity.ReceiveAddressModel;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.interfaces.OnDataNotice;
import com.obleto.zsy.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 */
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private ListView listView;
    private LinearLayout no_address;
    private List<ReceiveAddressModel> list;
    private String source;
    private AddressManagerAdapter2 amManager;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        context = this;
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.address_manager_bottom).setOnClickListener(this);
        no_address = findViewById(R.id.address_nodata);
        list = new ArrayList<>();
        source = "manager";

        // The adapter gets this activity's empty list, the "manager" source and a callback whose
        // upData reloads from the server.
        amManager = new AddressManagerAdapter2(context, list, source, new OnDataNotice() {
            @Override
            public void upData() {
                super.upData();

                dataInit();
            }
        });
        listView = findViewById(R.id.address_manager_lv);
        listView.setAdapter(amManager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.address_manager_bottom:
                Intent intent = new Intent(context, AddAddressActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 数据加载
     */
    private void dataInit() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("_apiname", "user.logistics.logisticsList");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString(AppPrefer.mtoken, ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject obj) {
                try {
                    // The array is expected at data.data. A missing key throws JSONException,
                    // which is only printed, and the views stay as they were.
                    JSONObject object = obj.getJSONObject("data");
                    JSONArray array = object.getJSONArray("data");
                    if (array.length() > 0) {
                        Type type = new TypeToken<List<ReceiveAddressModel>>() {
                        }.getType();
                        // The parsed list replaces the field and reaches the adapter through
                        // setData, not through the list given at construction.
                        list = GsonUtils.fromJsonList(array.toString(), type);
                        setData(list);
                        listView.setVisibility(View.VISIBLE);
                        no_address.setVisibility(View.GONE);

                        // Keeps the cached user's logistics flag at "1" whenever at least one
                        // address comes back.
                        UserModel model = AppPrefer.getUserModel(context);
                        model.getData().getUserinfo().setLogisticsDec("1");
                        AppPrefer.getInstance(context).put(AppPrefer.userinfo, new Gson().toJson(model));

                    } else {
                        // Hides the list view and shows the placeholder; the adapter keeps
                        // whatever items it had.
                        listView.setVisibility(View.GONE);
                        no_address.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 设置数据
    protected void setData(List<ReceiveAddressModel> list) {
        amManager.setList(list);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initView also covers the first display, since onResume
        // follows creation.
        dataInit();
    }
}
