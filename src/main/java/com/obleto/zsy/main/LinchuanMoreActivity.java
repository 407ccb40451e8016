/*
 * Shows a paged three-column grid of articles from the "info.index.researcharticle" API, with
 * pull-to-refresh, load-more and an empty-state label. initView sets up the refresh layout,
 * adapter and grid and sends the first request; requestData posts the current page and, on
 * success, either replaces or extends the adapter's data and moves page to the next page to fetch.
 * Tapping an item opens WebviewActivity with that item's URL.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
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
import com.obleto.zsy.adapter.LinchuangYanjiuAdapter;
import com.obleto.zsy.entity.LinchuanYanjiuModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.SpaceItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *临床研究更多
 */
public class LinchuanMoreActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rlv_content;         //内容列表
    private SmartRefreshLayout swipeRefreshLayout; //刷新加载控件
    /**
     * Holds the page the next request asks for: 1 at start and after refresh, otherwise one past
     * the last request that returned items.
     */
    private int page = 1;   //初始页码
    private LinchuangYanjiuAdapter adapter; //内容adapter
    private TextView tv_no_data;   //无数据

    @Override
    protected int getLayoutId() {
        return R.layout.activity_linchuang_more;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.tv_back).setOnClickListener(this);
        tv_no_data = find(R.id.tv_no_data);

        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        adapter = new LinchuangYanjiuAdapter(R.layout.item_linchuang_yanjiu);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's own data list, the same list the success callback
                // clears and appends to, so the position indexes what the grid shows.
                LinchuanYanjiuModel ls = LinchuanMoreActivity.this.adapter.getData().get(position);
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url",ls.getUrl());
                startActivity(intent);
            }
        });
        adapter.setWH(0.25f);
        rlv_content = find(R.id.rlv_content);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3);
        rlv_content.setLayoutManager(gridLayoutManager);
        rlv_content.addItemDecoration(new SpaceItemDecoration(20,3));
        rlv_content.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response clear the grid before the new items are added.
                page = 1;
                requestData(null);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses page as the last success left it; after a failure or an empty page it
                // repeats the same page.
                requestData(null);
            }
        });
        // The first load passes "" as tag, while refresh and load-more pass null.
        requestData("");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        }
    }

    public void requestData(String tag) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "info.index.researcharticle");
        map.put("page", String.valueOf(page));
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Captured so the callback judges the response by the page it asked for rather than by
        // page, which a refresh could reset while this request is in flight.
        final int reqPage = page;
        HttpRequest.post(this, tag, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // A missing data or list key throws here, before anything changes, so the
                    // list, page and footer stay as they were and the error is only logged.
                    JSONArray jsonArray = result.getJSONObject("data").getJSONArray("list");
                    List<LinchuanYanjiuModel> zsListModels = GsonUtils.fromJsonList(jsonArray.toString(), new TypeToken<List<LinchuanYanjiuModel>>() {}.getType());
                    // The first page replaces the list: old items are cleared and the view
                    // notified before the new ones are appended.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (zsListModels.size() > 0) {
                        // Set from reqPage rather than incremented. Example: load-more asks for
                        // page 3 and gets 9 items, so page becomes 4; if it gets none, page stays
                        // 3 and the footer shows no more data.
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(zsListModels);
                    // Checked after appending, so the label shows only when the grid is empty
                    // overall, for example when page 1 returns no items.
                    if (adapter.getData().size()>0){
                        tv_no_data.setVisibility(View.GONE);
                    }else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // Failure leaves page unchanged, so the next load-more retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

}
