/*
 * Shows the "science" section of a multi-section JSON feed as a paged, clickable list with
 * pull-to-refresh and load-more. On start, getChache replays the last stored response through
 * decodeData so cached items appear at once, then requestData fetches page 1 from the server. Each
 * network success also goes through decodeData, which picks out the section, fills homeLists (the
 * list the adapter renders), advances page and rewrites the cache. Refresh resets page to 1 before
 * requesting; load-more requests whatever page currently holds.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleto.zsy.adapter.HomeListAdapter;
import com.obleto.zsy.entity.HomeListModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*科普走廊
 */
public class KepuzoulangActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private HomeListAdapter homeListAdapter;      //要闻adapter
    private RecyclerView recyclerView;            //要闻
    private SmartRefreshLayout swipeRefreshLayout; //刷新加载控件
    private List<HomeListModel> homeLists;        //要闻集合
    private int page = 1;   //初始页码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kepuzoulang;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        find(R.id.tv_back).setOnClickListener(this);

        //要闻
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        homeLists = new ArrayList<>();
        // The adapter is given this same list instance, so decodeData changes homeLists in place
        // and only needs notifyDataSetChanged to redraw.
        homeListAdapter = new HomeListAdapter(homeLists);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(homeListAdapter);
        homeListAdapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page before the request makes decodeData clear the old items when the
                // response arrives, instead of appending to them.
                page = 1;
                requestData(null);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is not changed here; decodeData already moved it one past the last network
                // page that returned items.
                requestData(null);
            }
        });
        getChache();
        // With cached items already on screen the first request is posted 300 ms later; with an
        // empty list it is posted with no delay. The initial call passes "" as tag, while refresh
        // and load-more pass null.
        int delaysTime = 0;
        if (homeLists.size()>0){
            delaysTime = 300;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData("");
            }
        },delaysTime);
    }


    public void requestData(String tag) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "info.index.index");
        map.put("page", String.valueOf(page));
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        final int reqPage = page;
        HttpRequest.post(this, tag, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                // Type 1 marks a network response, the only kind that advances page and ends the
                // load-more footer. It is decoded as the page it asked for.
                page = reqPage;
                decodeData(1, result);
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // Failure leaves page unchanged, so the next load-more asks for the same page
                // again.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    //加载缓存
    public void getChache(){
        // "homecache" holds the full JSON of the last response decodeData parsed; when nothing is
        // stored this returns early, and a stored value that fails to parse is only logged.
        String cache = AppPrefer.getInstance(mContext).getString("homecache","");
        if (cache.isEmpty()){
            return;
        }
        try {
            // Type 2 only fills the list and never touches page or the load-more footer. page is
            // still 1 here, so decodeData clears homeLists before adding the cached items.
            decodeData(2,new JSONObject(cache));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    public void decodeData(int type, JSONObject result) {
        try {
            // title and name are read with optString and fall back to empty strings, but a missing
            // data, list or inner list throws JSONException, which abandons the remaining sections
            // and the cache write.
            JSONArray jsonArray = result.getJSONObject("data").getJSONArray("list");
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject jsonObject = jsonArray.getJSONObject(k);
                String title = jsonObject.optString("title");
                String name = jsonObject.optString("name");
                JSONArray array = jsonObject.getJSONArray("list");
                List<HomeListModel> cycleModels = GsonUtils.fromJsonList(array.toString(), new TypeToken<List<HomeListModel>>() {}.getType());
                // Only the section titled "science" is shown. If a response has no such section,
                // the list, page and footer stay as they were, though the response is still
                // cached.
                if (title.equals("science")){
                    // page 1 means a fresh load, so old items are dropped first; for example after
                    // refresh sets page to 1, a network response with 8 science items replaces the
                    // list and page becomes 2.
                    if (page == 1) {
                        homeLists.clear();
                    }
                    homeLists.addAll(cycleModels);
                    homeListAdapter.notifyDataSetChanged();
                    if (type == 1) {
                        if (cycleModels.size() > 0) {
                            page++;
                            swipeRefreshLayout.finishLoadMore();
                        } else {
                            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }
            // The whole response is stored whichever page it was, so the next start replays the
            // latest decoded response.
            AppPrefer.getInstance(mContext).put("homecache",result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        HomeListModel lb = homeLists.get(position);
        // URLs shorter than two characters, such as an empty one, open nothing.
        if (lb.getUrl().length()<2){
            return;
        }
        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("url",lb.getUrl());
        startActivity(intent);

    }
}
