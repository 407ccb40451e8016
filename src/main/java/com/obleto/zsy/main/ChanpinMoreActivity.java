/*
 * Shows a paged three-column grid of product catalogue entries fetched from the
 * "cellbank.product.list" API, with pull-to-refresh and load-more on a SmartRefreshLayout. The
 * field page holds the next page to request. A refresh resets it to 1, and each non-empty response
 * moves it one past the page that was received. Tapping a cell opens XibaoChucunCategoryActivity
 * with that entry's id as "typeid". An empty-state label is shown whenever the adapter holds no
 * items after a response.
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
import com.obleto.zsy.adapter.ChanpinChucunMuluAdapter;
import com.obleto.zsy.entity.ChanpinChucunMuluModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.SpaceItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChanpinMoreActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rlv_content;
    /**
     * Next page number to request; starts at 1 so the first load fetches the first page.
     */
    private int page = 1;
    private SmartRefreshLayout swipeRefreshLayout;
    private TextView tv_no_data;
    private ChanpinChucunMuluAdapter adapter;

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

        adapter = new ChanpinChucunMuluAdapter(R.layout.item_chanpin_chucun_mulu);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent =new Intent(mContext,XibaoChucunCategoryActivity.class);
                // Reads the item from the activity's adapter field by the tapped position, so the
                // position must index the adapter's current data list.
                intent.putExtra("typeid",ChanpinMoreActivity.this.adapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
        adapter.setWH(0.38f);

        rlv_content = find(R.id.rlv_content);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext,3);
        rlv_content.setLayoutManager(mLayoutManager);
        rlv_content.addItemDecoration(new SpaceItemDecoration(20,3));
        rlv_content.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Resetting to 1 makes the response handler clear the old list before appending,
                // so a refresh replaces rather than extends the grid.
                page = 1;
                requestData(null);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more reuses the current page value, which the success handler has already
                // advanced past the last page received.
                requestData(null);
            }
        });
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

    /**
     * Sends the current page and the stored "mtoken" and merges the parsed "data.list" into the
     * adapter; url is passed straight through to HttpRequest.post.
     */
    public void requestData(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "cellbank.product.list");
        params.put("page", String.valueOf(page));
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Snapshot of the page at send time, so the callback clears and advances based on the page
        // actually requested, even if page changes while the request is in flight.
        final int reqPage = page;
        HttpRequest.post(this, url, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    JSONObject data = json.getJSONObject("data");
                    List<ChanpinChucunMuluModel> mdls = GsonUtils.fromJsonList(
                            data.getJSONArray("list").toString(),
                            new TypeToken<List<ChanpinChucunMuluModel>>() {
                            }.getType());

                    // A first-page response replaces the list, so existing items are dropped
                    // before the new batch is added.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Example: requesting page 2 and getting 10 items sets page to 3. An empty
                    // batch leaves page unchanged and marks the footer as having no more data.
                    if (mdls.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(mdls);
                    // Visibility is decided on the adapter's total contents, not on this batch, so
                    // an empty later page keeps the label hidden.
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
            public void requestFailure(int errorCode, String msg) {
                super.requestFailure(errorCode, msg);
                // Ends the load-more animation without touching page, so the next load-more
                // retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Stops the pull-to-refresh indicator once the request completes.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_chanpin_more;
    }

}
