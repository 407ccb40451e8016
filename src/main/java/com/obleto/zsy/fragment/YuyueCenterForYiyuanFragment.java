/*
 * Lists appointment customers for one type and typedata given in the fragment arguments, filtered
 * by a chosen day (today at first) and an optional keyword, loaded page by page from
 * appoint.doctor.getcustomerlist. initView reads the arguments, sets up the refresh layout, list,
 * date label and search box, then asks for page 1. A new date, a search or a pull-down reset page
 * to 1 before calling requestData, while load-more keeps the stored page. The callback clears the
 * list on page 1, appends rows, advances page only for a non-empty result and toggles the empty
 * view from the total row count. Tapping a row opens the detail screen with its appointment id.
 */
package com.obleto.zsy.fragment;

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
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleto.zsy.adapter.YuyuecenerForYishengAdapter;
import com.obleto.zsy.entity.YuyuecenterForYishengModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.YuyueYiyuanDetailForYishengActivity;
import com.obleto.zsy.utils.DateFormatUtils;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.widget.CustomDatePicker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuyueCenterForYiyuanFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;

    private SmartRefreshLayout swipeRefreshLayout;

    private YuyuecenerForYishengAdapter adapter;
    /**
     * Next page to request; reset to 1 by refresh, search and date change, and raised only when
     * rows return.
     */
    private int page = 1;
    private TextView tv_choose_date,tv_no_data;
    private int type;
    private String typedata;
    /**
     * The day sent as appointtime, in the same format that the label shows.
     */
    private String date;
    private EditText et_search;
    /**
     * Null means no keywords parameter is sent.
     */
    private String keyword;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // getArguments() must be non-null; a missing "type" gives 0 through Bundle.getInt.
        typedata = getArguments().getString("typedata");
        type = getArguments().getInt("type");
        tv_choose_date = (TextView) find(R.id.tv_choose_date);
        tv_choose_date.setOnClickListener(this);
        // The label and date share one format, so the label can later be passed back to the picker
        // as its starting value.
        tv_choose_date.setText(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
        date = DateFormatUtils.long2Str(System.currentTimeMillis(), false);
        tv_no_data = find(R.id.tv_no_data);
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        adapter = new YuyuecenerForYishengAdapter(R.layout.item_yuyuecenter_for_jigouandyiyuan);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                requestData();
            }
        });
        et_search = find(R.id.et_search);
        // Only the search key is handled and consumed; other actions return false so the default
        // handling goes on.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty text becomes null so that requestData leaves keywords out instead of
                    // sending an empty filter.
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
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yuyue_for_yiyuan;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_date:
                CustomDatePicker customDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        // Picking a day also clears the search box and keyword, so the new list is
                        // filtered by date alone.
                        tv_choose_date.setText(DateFormatUtils.long2Str(timestamp, false));
                        date = DateFormatUtils.long2Str(timestamp, false);
                        et_search.setText("");
                        keyword = null;
                        page = 1;
                        requestData();
                    }
                }, System.currentTimeMillis() - 31536000000l, System.currentTimeMillis() + 31536000000l);
                customDatePicker.setCanShowPreciseTime(false); // 不显示时和分
                // Opens at the day shown on the label, which is today until the user picks one.
                customDatePicker.show(tv_choose_date.getText().toString());
                break;
        }
    }

    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "appoint.doctor.getcustomerlist");
        map.put("page", String.valueOf(page));
        map.put("typeid", String.valueOf(type));
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // For example, a search for "abc" sends keywords=abc, and a cleared box sends no keywords
        // entry.
        if (keyword != null) {
            map.put("keywords", keyword);
        }
        map.put("typedata", typedata);
        map.put("appointtime", date);
        // Snapshot of the requested page; the callback uses it to decide clearing and the next
        // page.
        final int reqPage = page;
        HttpRequest.post(getActivity(), "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    List<YuyuecenterForYishengModel> categorys = GsonUtils.fromJsonList(list.toString(), new TypeToken<List<YuyuecenterForYishengModel>>() {
                    }.getType());
                    // Page 1 clears the list first, so a new date or keyword replaces the old rows
                    // rather than adding to them.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // For example, reqPage 1 with five rows sets page to 2; zero rows keeps page
                    // and shows the no-more-data footer.
                    if (categorys.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(categorys);
                    // Checked after appending, so an empty later page keeps the view hidden while
                    // earlier rows remain; only an empty list shows it.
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
            public void requestFailure(int requestCode, String errorMsg) {
                super.requestFailure(requestCode, errorMsg);
                // Ends only the load-more footer; requestFinish ends the pull-down header.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, YuyueYiyuanDetailForYishengActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("typedata", typedata);
        // this.adapter is named because the parameter shadows the field; the detail screen gets
        // the same type and typedata as this list along with the row's id.
        intent.putExtra("appointid", this.adapter.getData().get(position).getId());
        startActivity(intent);
    }
}
