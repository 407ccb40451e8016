/*
 * Shows a detail record fetched from the server as grouped name/value rows. initView reads the
 * intent extras, picks the API name and header text from typedata, and finds the views. onResume
 * then calls requestData, which posts the record id with the stored token and rebuilds ll_content
 * from the response. The id and API name held in fields are shared by both steps, so initView must
 * run first. The record button forwards the same id to ChukujiluActivity.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.obleto.zsy.entity.YiyuanInfoModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanganDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {


    private int type;
    private String typedata;//必传
    private String id;

    private TextView tv_name;
    private TextView tv_record;
    private String apiname;
    private LinearLayout ll_content;
    private TextView tv_no_data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dangan_detail;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(false).init();

        type = getIntent().getIntExtra("type", 3);
        typedata = getIntent().getStringExtra("typedata");
        id = getIntent().getStringExtra("id");

        tv_record = find(R.id.tv_record);
        tv_record.setOnClickListener(this);

        tv_name = find(R.id.tv_name);


        // The typedata extra must be present because it is compared directly. A value of "2" uses
        // the archives endpoint and is the only case that shows the record button. A value of "1"
        // uses the remedy endpoint and leaves the button as laid out.
        if (typedata.equals("2")) {
            apiname = "appoint.archives.getdetail";
            tv_name.setText("存储档案详情");
            tv_record.setVisibility(View.VISIBLE);
        } else if (typedata.equals("1")) {
            apiname = "appoint.remedy.getdetail";
            tv_name.setText("治疗档案详情");
        }
        find(R.id.tv_back).setOnClickListener(this);

        ll_content = find(R.id.ll_content);
        tv_no_data = find(R.id.tv_no_data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initView reloads the detail every time the screen returns
        // to the foreground, for example after coming back from the record list.
        requestData();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.tv_back) {
            finish();
        } else if (vid == R.id.tv_record) {

            Intent intent = new Intent(mContext, ChukujiluActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", apiname);
        params.put("id", id);
        // The saved login token goes along with the id, and an empty string is sent when none is
        // stored.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject responseJson) {
                try {
                    // Expects data.list to be an array of groups, each with a name and its own
                    // list of name/value entries, which Gson maps to YiyuanInfoModel.
                    JSONObject data = responseJson.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");

                    List<YiyuanInfoModel> modelList = GsonUtils.fromJsonList(list.toString(), new TypeToken<List<YiyuanInfoModel>>() {
                    }.getType());

                    // The container is cleared first because each onResume fetch rebuilds the
                    // whole list; without this, rows would pile up on every return.
                    ll_content.removeAllViews();
                    for (int i = 0; i < modelList.size(); i++) {
                        YiyuanInfoModel infoModel = modelList.get(i);
                        // Each group adds one title row, then one two-column row per entry. For
                        // example, groups holding 3 and 0 entries give 2 titles plus 3 rows, five
                        // children in all.
                        View view = LayoutInflater.from(mContext).inflate(R.layout.view_yiyuan_info_title, null);
                        TextView tv_title = view.findViewById(R.id.tv_title);
                        tv_title.setText(infoModel.getName());
                        ll_content.addView(view);

                        for (int j = 0; j < infoModel.getList().size(); j++) {
                            YiyuanInfoModel.ListBean infoContent = infoModel.getList().get(j);

                            View infoContentView = LayoutInflater.from(mContext).inflate(R.layout.view_yiyuan_info_content, null);
                            TextView tv_content1 = infoContentView.findViewById(R.id.tv_content1);
                            TextView tv_content2 = infoContentView.findViewById(R.id.tv_content2);

                            tv_content1.setText(infoContent.getName());
                            tv_content2.setText(infoContent.getValue());

                            ll_content.addView(infoContentView);


                        }

                    }
                    // The empty message shows only when nothing was added. A group with no entries
                    // still adds its title, which is enough to hide the message.
                    if (ll_content.getChildCount() == 0) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_data.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // The JSON lookups run before removeAllViews, so on a malformed response the
                    // exception is only logged and the previous rows and empty-message state stay
                    // as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }


}
