/*
 * Shows the user's appointment list as a paged RecyclerView inside a pull-to-refresh layout, and
 * opens a detail screen for a tapped row. initView wires the views and listeners, then makes the
 * first requestData call. Pull-to-refresh sets page to 1 before calling requestData, while
 * load-more calls it with whatever page already holds. The page field is the cursor these paths
 * share: requestData sends it, and only a successful reply with rows moves it forward, so a failed
 * or empty load-more asks for the same page next time.
 */
package com.obleto.zsy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.MyYuyueYiyuanAdapter;
import com.obleto.zsy.entity.MyYuyueYiyuanModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.YuyueYiyuanDetailForUserActivity;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.value.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyYuyueYiyuanFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener , BaseQuickAdapter.OnItemClickListener {

    private TextView tv_no_data;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyYuyueYiyuanAdapter adapter;
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_yuyue;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        tv_no_data = find(R.id.tv_no_data);

        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32.0f);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        // The adapter holds the rows: requestData clears and appends to adapter.getData()
        // directly, and onItemClick reads rows back from it by position.
        adapter = new MyYuyueYiyuanAdapter(R.layout.item_my_yuyue_yiyuan);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Setting page first makes requestData send page 1, and a page-1 reply clears the
                // old rows instead of appending to them.
                page = 1;
                requestData();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No reset here, so the request carries the page left by the last successful
                // reply, e.g. 2 after a first page that had rows.
                requestData();
            }
        });

        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }


    /**
     * Posts the list request with the stored city code, the Config coordinates, the page and the
     * stored mtoken; both preference reads fall back to an empty string when the key is absent.
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "appoint.doctor.getlist");
        map.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode",""));
        map.put("lngx", Config.longitude);//经度
        map.put("laty", Config.latitude);//纬度
        map.put("page", page+"");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        // Copies page at send time so the callback knows which page this reply answers, even if a
        // refresh changes page while the request is in flight.
        final int reqPage = page;
        HttpRequest.post(getActivity(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    List<MyYuyueYiyuanModel> list = GsonUtils.fromJsonList(data.getJSONArray("list").toString(), new TypeToken<List<MyYuyueYiyuanModel>>() {}.getType());
                    if (reqPage == 1 ) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.addData(list);
                    // Trace: page 1 returns 10 rows, so page becomes 2 and the footer can load
                    // again; page 2 then returns 0 rows, so page stays 2 and the footer shows no
                    // more data.
                    if (list.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // The empty view follows the total rows held, not this reply, so an empty page
                    // 3 after full pages keeps the list visible.
                    if (adapter.getData().size() <= 0) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_data.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A reply without a data object or a list array lands here and stops further
                    // load-more.
                    e.printStackTrace();
                    swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void requestFailure(int errcode, String errmsg) {
                super.requestFailure(errcode, errmsg);
                // Page is not advanced, so the next load-more asks for the same page again.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh header is closed from requestFinish rather than from the success or
                // failure handler.
                swipeRefreshLayout.finishRefresh();
            }
        });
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // The parameter named adapter hides the field, so this.adapter is needed to fetch the
        // tapped row; its id is passed as the appointid extra.
        Intent intent = new Intent(mContext, YuyueYiyuanDetailForUserActivity.class);
        intent.putExtra("appointid", this.adapter.getData().get(position).getId());
        startActivity(intent);

    }
}
