/*
 * Shows search results in sections, one section for each group the server returns. The search text
 * starts as the intent keyword. Typing and pressing search, the voice dialog or pull-to-refresh
 * can each start a new search; each sets page to 1 and calls requestData. requestData sends
 * keyword, type, city code, coordinates and token, then rebuilds ll_content with one inflated
 * section per group, each with its own RecyclerView and MainYuyueAdapter. A tapped item opens a
 * screen chosen by its group's title code.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleto.zsy.adapter.MainYuyueAdapter;
import com.obleto.zsy.entity.MainYuyueModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.value.Config;
import com.obleto.zsy.widget.VoiceToTextDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllSearchResultActivity extends BaseActivity implements View.OnClickListener {
    private View v_top, bar_top;
    private ImageView iv_back;
    private EditText et_search;
    private ImageView iv_icon, iv_voice;
    private LinearLayout ll_content;
    private TextView tv_no_data;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Sent as the page parameter; every path in this class sets it to 1 before requesting.
     */
    private int page =1;
    private VoiceToTextDialog voiceToTextDialog;
    private int type;
    private String  keyword;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_search_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // type falls back to 4 when the intent has no extra. keyword has no fallback, so the
        // caller must supply it for setSelection below.
        type = getIntent().getIntExtra("type", 4);
        keyword = getIntent().getStringExtra("keyword");
        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_content = find(R.id.ll_content);
        tv_no_data = find(R.id.tv_no_data);
        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        iv_icon = find(R.id.iv_icon);
        iv_voice = find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        et_search = find(R.id.et_search);
        et_search.setText(keyword);
        // Puts the cursor after the prefilled keyword.
        et_search.setSelection(keyword.length());
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is consumed. An empty box is swallowed without a request,
                // and any other text restarts at page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_search.getText().toString().isEmpty()) {

                        return true;
                    }

                    page =1;
                    requestData();
                    return true;
                }
                return false;
            }
        });

        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.autoLoadMore();
        // With load-more disabled, only pull-to-refresh, the search key and voice input start
        // requests after the first one.
        swipeRefreshLayout.setEnableLoadMore(false);
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(
                new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page =1;
                requestData();
            }
        });
        // Runs the first search with the intent keyword as soon as the views are set up.
        requestData();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Created once, on the first focus change, and reused after that; its result replaces the
        // search text and restarts at page 1.
        if (voiceToTextDialog == null) {
            voiceToTextDialog = new VoiceToTextDialog(mContext);
            voiceToTextDialog.setOnVoiceResult(new VoiceToTextDialog.OnVoiceResult() {
                @Override
                public void getResult(String res) {
                        et_search.setText(res);
                        page =1;
                        requestData();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice:
                voiceToTextDialog.show();
                break;
        }
    }

    public void requestData() {
        Map<String, String> map = new HashMap();
        map.put("_apiname", "appoint.index.appointlist");
        map.put("type", String.valueOf(type));
        // The city code comes from the stored currentCityCode, empty if none; the coordinates come
        // from the shared Config values.
        map.put("city_id", AppPrefer.getInstance(mContext).getString(AppPrefer.currentCityCode, ""));
        map.put("keywords", et_search.getText().toString());
        map.put("page", String.valueOf(page));
        map.put("lngx", Config.longitude);
        map.put("laty", Config.latitude);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString(AppPrefer.mtoken, ""));
        HttpRequest.post(this, "", map, new JsonResult() {

            @Override
            public void reqestSuccess(JSONObject obj) {
                try {
                    // Expects data.list to be an array of groups, each with a title, a name and
                    // its own list. Existing sections are removed first, so results replace rather
                    // than append. A group without a list throws JSONException; sections added
                    // before it stay, and the no-data text is not updated.
                    JSONArray array = obj.getJSONObject("data").getJSONArray("list");
                    ll_content.removeAllViews();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // title is the code used to route clicks; name is the heading shown on the
                        // section.
                        String title = jsonObject.optString("title");
                        String name = jsonObject.optString("name");

                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        ll_content.addView(addResultTypeList(title, name, jsonArray.toString()));

                    }

                    if (array.length() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int status, String msg) {
                super.requestFailure(status, msg);

                // Only the load-more state is ended here; the refresh header is stopped in
                // requestFinish.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                swipeRefreshLayout.finishRefresh();

            }
        });


    }


    public View addResultTypeList(String title, String name, String jsonArray) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_all_search_type_list, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(name);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        MainYuyueAdapter adapter = new MainYuyueAdapter(R.layout.item_yingyong_yiyuan);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // "cell", "hosp" and "product" each open a different screen, passing the item's id
                // under a different extra key; any other title does nothing.
                if (title.equals("cell")) {
                    Intent intent = new Intent(mContext, XibaoChucunDanweiActivity.class);
                    intent.putExtra("cellbankid", ((MainYuyueModel) adapter.getData().get(position)).getId());
                    startActivity(intent);
                } else if (title.equals("hosp")) {
                    Intent intent = new Intent(mContext, YiyuanKeshiActivity.class);
                    intent.putExtra("id", ((MainYuyueModel) adapter.getData().get(position)).getId());
                    startActivity(intent);
                } else if (title.equals("product")) {
                    Intent intent = new Intent(mContext, XibaoChucunDetailActivity.class);
                    intent.putExtra("productid", ((MainYuyueModel) adapter.getData().get(position)).getId());
                    startActivity(intent);
                }
            }
        });
        // Items are parsed from the group's own JSON array and added before the adapter is
        // attached to the RecyclerView.
        adapter.addData(GsonUtils.fromJsonList(jsonArray, new TypeToken<List<MainYuyueModel>>() {
        }.getType()));
        recyclerView.setAdapter(adapter);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


}
