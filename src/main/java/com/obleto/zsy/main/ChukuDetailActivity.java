/*
 * Shows one record, chosen by the "id" intent extra, and lets the user approve it or fail it with
 * a chosen reason. requestData runs on every onResume. It rebuilds the status banner and the
 * name/value rows from the server reply. tv_btn2 confirms and posts status "2". tv_btn1 loads the
 * reason list through requestDataReason the first time, then reuses it in showReason. Picking a
 * reason and confirming posts status "3" with that reason's id. Each successful status post
 * reloads the details. Leaving the screen always sets result 201, which ChukujiluActivity treats
 * as a signal to reload its first page.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.ViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChukuDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private LinearLayout ll_content, ll_state, ll_bottom;
    private TextView tv_no_data, tv_status;
    private String id;
    private String fail_id;
    /**
     * Parallel arrays filled by requestDataReason: values[i] is the menu label and ids[i] is the
     * reason id sent for it. Both stay null until the first successful reason load.
     */
    private String[] ids = null;
    private String[] values = null;
    private boolean isBackRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chuku_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        ImmersionBar.with(this).statusBarDarkFont(true).init();

        // Read once and reused as "id" by both the detail request and the status request.
        id = getIntent().getStringExtra("id");

        find(R.id.tv_back).setOnClickListener(this);
        ll_content = (LinearLayout) find(R.id.ll_content);
        tv_no_data = (TextView) find(R.id.tv_no_data);
        ll_state = (LinearLayout) find(R.id.ll_state);
        tv_status = (TextView) find(R.id.tv_status);
        ll_bottom = (LinearLayout) find(R.id.ll_bottom);
        find(R.id.tv_btn1).setOnClickListener(this);
        find(R.id.tv_btn2).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initView also covers the first display, so the details
        // refresh each time the screen returns to the foreground.
        requestData();
    }

    @Override
    public void onBackPressed() {
        // Result 201 is what ChukujiluActivity checks before reloading its list. The tv_back
        // button below sets the same code, so both exits behave alike.
        setResult(201);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                setResult(201);
                finish();
                break;
            case R.id.tv_btn1:
                // Reasons are fetched only while the cache is null or empty. If the server returns
                // an empty list, every tap fetches again and no menu appears.
                if (values == null || values.length == 0)
                    requestDataReason();
                else
                    showReason();
                break;
            case R.id.tv_btn2:
                MessageDialog.show(this, "温馨提示", "是否确定出库?", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        requestDataResult("2", null);
                        return false;
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
    }

    /**
     * Fetches this record's detail and redraws the screen. Any missing "data" or "list" raises
     * JSONException, which is only printed, so the previous contents stay on screen.
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "appoint.useapply.getdetail");
        map.put("id", id);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray data_list = data.getJSONArray("list");
                    JSONObject status = data.optJSONObject("status");
                    tv_status.setText(status.optString("statusname"));
                    // Maps status "1" to "5" onto indexes 0 to 4. Any other value keeps -1, which
                    // matches no case below, so the banner keeps its earlier styling.
                    int index = -1;
                    switch (status.optString("status")) {
                        case "1":
                            index = 0;
                            break;
                        case "2":
                            index = 1;
                            break;
                        case "3":
                            index = 2;
                            break;
                        case "4":
                            index = 3;
                            break;
                        case "5":
                            index = 4;
                            break;
                    }
                    // Only index 0 (status "1") shows ll_bottom with the two action buttons. After
                    // a status post moves the record on, the reload hides them. Index 3 is the
                    // only case with the status1 background and the success icon.
                    switch (index) {
                        case 0:
                            ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status2));
                            ll_bottom.setVisibility(View.VISIBLE);
                            tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_state_await), null, null, null);
                            tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.start_color));
                            break;
                        case 1:
                            ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status2));
                            ll_bottom.setVisibility(View.GONE);
                            tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_state_await), null, null, null);
                            tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.start_color));
                            break;
                        case 2:
                            ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status2));
                            ll_bottom.setVisibility(View.GONE);
                            tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_attestation_default), null, null, null);
                            tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.start_color));
                            break;
                        case 3:
                            ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status1));
                            ll_bottom.setVisibility(View.GONE);
                            tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_state_succeed), null, null, null);
                            tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.yuyue_text));
                            break;
                        case 4:
                            ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status2));
                            ll_bottom.setVisibility(View.GONE);
                            tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_state_cancel), null, null, null);
                            tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n3));
                            break;
                    }
                    // Cleared first because this runs on every resume and after every status post;
                    // without it the rows would pile up.
                    ll_content.removeAllViews();
                    // "list" is an array of groups, and each group is an array of objects with
                    // "name" and "value". Each object becomes one inflated row.
                    for (int i = 0; i < data_list.length(); i++) {
                        JSONArray jsonArray = data_list.getJSONArray(i);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            View view = LayoutInflater.from(mContext).inflate(R.layout.view_yiyuan_info_content, null);
                            TextView tv_content1 = view.findViewById(R.id.tv_content1);
                            TextView tv_content2 = view.findViewById(R.id.tv_content2);
                            tv_content1.setText(jsonObject1.optString("name"));
                            tv_content2.setText(jsonObject1.optString("value"));
                            ll_content.addView(view);
                        }
                        // Adds a 10dp divider after every group except the last. For example, 3
                        // groups give 2 dividers and a single group gives none.
                        if (data_list.length() > 1) {
                            if (i < data_list.length() - 1) {
                                View view = new View(mContext);
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dp2px(mContext, 10));
                                view.setLayoutParams(layoutParams);
                                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_divider));
                                ll_content.addView(view);
                            }
                        }
                    }
                    // Divider views count as children too, so the empty message shows only when
                    // neither a row nor a divider was added.
                    if (ll_content.getChildCount() == 0) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    } else
                        tv_no_data.setVisibility(View.GONE);
                } catch (JSONException e) {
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

    /**
     * Loads the failure reasons, replaces both cached arrays, and opens the menu at once when the
     * list is non-empty.
     */
    public void requestDataReason() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "appoint.useapply.faillist");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Both arrays are sized from the same reply, so their indexes line up.
                    // optString fills "" for an entry that lacks "id" or "value".
                    ids = new String[jsonArray.length()];
                    values = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ids[i] = object.optString("id");
                        values[i] = object.optString("value");
                    }

                    // An empty reply leaves zero-length arrays and shows no menu, so the next
                    // tv_btn1 tap requests the list again.
                    if (values == null || values.length == 0)
                        return;

                    showReason();

                } catch (JSONException e) {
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

    /**
     * Posts a new status for this record: "2" from tv_btn2, or "3" plus a reason id from
     * showReason. fail_id is sent only when it is non-null and non-empty, so the approval request
     * carries no such key. On success it shows a toast and calls requestData.
     */
    public void requestDataResult(String status, String fail_id) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "appoint.useapply.checkstatus");
        map.put("id", id);
        map.put("status", status);
        if (fail_id != null && !fail_id.isEmpty())
            map.put("fail_id", fail_id);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                FancyToast.showToast(mContext, "审核完成", FancyToast.DEFAULT, true);
                requestData();
                isBackRefresh = true;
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

    /**
     * Requires ids and values to be loaded and of equal length. The menu's item index is used
     * directly as an index into ids.
     */
    public void showReason() {
        BottomMenu.show(this, values, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // Kept in the field so the confirmation listener, which runs later when OK is
                // pressed, sends the reason picked here.
                fail_id = ids[index];
                MessageDialog.show(ChukuDetailActivity.this, "温馨提示", "是否确定审核失败?", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        requestDataResult("3", fail_id);
                        return false;
                    }
                });
            }
        });
    }
}
