/*
 * Lists appointment entries for one chosen day from the "appoint.doctor.getcustomerlist" API, one
 * page at a time, with an optional keyword search. initView wires the back button, date label,
 * refresh layout, list and search box, then loads the first page. Pull-to-refresh, the search key
 * and picking a date all reset page to 1 before calling requestData, while load-more reuses the
 * current page. The fields page, date and keyword are shared state that requestData reads when it
 * builds each request. Tapping a row opens a detail screen for that row's id.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleto.zsy.adapter.YuyuecenerForYishengAdapter;
import com.obleto.zsy.entity.YuyuecenterForYishengModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.DateFormatUtils;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.widget.CustomDatePicker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YuyueCenterForJigouActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView tv_title;
    private EditText et_search;
    private RecyclerView recyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private YuyuecenerForYishengAdapter adapter;
    /**
     * Next page to request. It is set to the requested page plus one only after a non-empty
     * response, so a failed or empty load-more asks for the same page again.
     */
    private int page = 1;
    private TextView tv_choose_date;
    private TextView tv_no_data;
    /**
     * Sent as appointtime, so the server filters by this formatted day. It starts as today.
     */
    private String date;
    /**
     * Read from the intent, defaulting to 3 when the caller passes no extra. It is sent as typeid
     * and passed on to the detail screen.
     */
    private int type;
    /**
     * Null means requestData leaves out the "keywords" parameter entirely.
     */
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yuyuecenter_for_jigou;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        type = getIntent().getIntExtra("type", 3);
        find(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) find(R.id.tv_title);
        tv_choose_date = (TextView) find(R.id.tv_choose_date);
        tv_choose_date.setOnClickListener(this);
        // The label shows the same long2Str(..., false) format that requestData sends as
        // appointtime, so what the user sees matches the filter.
        tv_choose_date.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        date = DateFormatUtils.long2Str(System.currentTimeMillis(), false);
        tv_no_data = (TextView) find(R.id.tv_no_data);

        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.autoLoadMore();//加载更多
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        adapter = new YuyuecenerForYishengAdapter(R.layout.item_yuyuecenter_for_jigouandyiyuan);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);


        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarting at page 1 makes the success handler clear the old rows before adding
                // the new ones.
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Page is not touched here; the last non-empty response has already advanced it.
                requestData();
            }
        });
        et_search = (EditText) find(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs a query. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box sets keyword back to null, so the request omits the parameter
                    // instead of sending an empty string.
                    if (et_search.getText().toString().isEmpty()) {
                        keyword = null;
                    } else {
                        keyword = et_search.getText().toString();
                    }
                    page = 1;
                    requestData();
                    return true;
                }
                return false;
            }
        });

        // Initial load: page 1, today's date and no keyword.
        requestData();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_choose_date:
                // The picker spans one year either side of now, 1000L*60*60*24*365 ms, which is
                // 365 days. The L suffix keeps the product in long; as an int, about 3.15e10 would
                // overflow.
                CustomDatePicker startDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        tv_choose_date.setText(DateFormatUtils.long2Str(timestamp, false));
                        date = DateFormatUtils.long2Str(timestamp, false);
                        // A new date clears the search box and keyword, so the list for that day
                        // starts unfiltered at page 1.
                        et_search.setText("");
                        keyword = null;
                        page = 1;
                        requestData();
                    }
                }, System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 365, System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365);
                startDatePicker.setCanShowPreciseTime(false);
                // The current label text is passed in as the picker's starting value.
                startDatePicker.show(tv_choose_date.getText().toString());
                break;
        }
    }

    /**
     * Builds the request from the page, type, keyword and date fields plus mtoken, which falls
     * back to an empty string when it is not stored. It then posts and handles the reply in the
     * callbacks below.
     */
    public void requestData() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("_apiname", "appoint.doctor.getcustomerlist");
        requestParams.put("page", String.valueOf(page));
        requestParams.put("typeid", String.valueOf(type));
        requestParams.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        if (keyword != null) {
            requestParams.put("keywords", keyword);
        }
        requestParams.put("appointtime", date);
        final int reqPage = page;
        HttpRequest.post(YuyueCenterForJigouActivity.this, "", requestParams, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // The reply must hold data.list. If either is missing, a JSONException is
                    // thrown and only printed, and the list stays as it was.
                    JSONObject data = result.getJSONObject("data");
                    List<YuyuecenterForYishengModel> yuyuecenterForYishengModels = GsonUtils.fromJsonList(data.getJSONArray("list").toString(), new TypeToken<List<YuyuecenterForYishengModel>>() {
                    }.getType());
                    // reqPage is the page this request asked for, whatever page holds by now.
                    if (reqPage == 1) {
                        // A page-1 reply replaces the list. Clearing and notifying first removes
                        // the old rows before the new ones are appended.
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // For example, if reqPage is 2 and the reply has rows, page becomes 3. An
                    // empty reply instead marks the footer as having no more data.
                    if (yuyuecenterForYishengModels.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();

                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(yuyuecenterForYishengModels);
                    // The empty label depends on the total row count, not on this reply. An empty
                    // page 3 with earlier rows kept leaves the label hidden.
                    if (adapter.getData().size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int statusCode, String er) {
                super.requestFailure(statusCode, er);
                // Only the load-more footer is stopped here. Page is unchanged, so the next
                // load-more retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh header is closed once the request ends, not only when it succeeds.
                swipeRefreshLayout.finishRefresh();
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

        Intent openDetail = new Intent(mContext, YuyueYiyuanDetailForYishengActivity.class);
        openDetail.putExtra("type", type);
        // Reads from the field, which is typed as YuyuecenerForYishengAdapter, rather than from
        // the raw BaseQuickAdapter parameter, so getId() is reachable. The detail screen also gets
        // type and typedata "2".
        openDetail.putExtra("appointid", this.adapter.getData().get(position).getId());
        openDetail.putExtra("typedata", "2");
        startActivity(openDetail);
    }
}
