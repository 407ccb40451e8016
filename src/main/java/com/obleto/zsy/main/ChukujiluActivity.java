/*
 * Shows a paged, pull-to-refresh list of records for the cell given by the "id" extra. requestData
 * posts the current page number. A reply to page 1 replaces the rows and later replies append to
 * them. page advances only after a non-empty reply. Pull-to-refresh and a return from
 * ChukuDetailActivity reset to page 1, and load-more asks for the current page. Tapping a row
 * opens ChukuDetailActivity with that row's id.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleto.zsy.adapter.ChukuJiluAdapter;
import com.obleto.zsy.entity.ChukuJiluModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChukujiluActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private ChukuJiluAdapter adapter;
    private TextView tv_no_data;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * The next page to request. It starts at 1, becomes reqPage + 1 after a non-empty reply, and
     * is reset to 1 by refresh or by a 201 result.
     */
    private int page = 1;
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chukujilu;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        ImmersionBar.with(this).statusBarDarkFont(true).init();

        id = getIntent().getStringExtra("id");

        find(R.id.tv_back).setOnClickListener(this);
        tv_no_data = (TextView) find(R.id.tv_no_data);
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        adapter = new ChukuJiluAdapter(R.layout.item_chukujilu);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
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

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request so the reply counts as page 1 and replaces the rows
                // instead of appending.
                page = 1;
                requestData(null);
            }
        });

        //上拉加载
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is left unchanged here; only a non-empty reply advances it, so a failed or
                // empty load asks for the same page again.
                requestData(null);
            }
        });

        requestData("");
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
    public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        Intent intent = new Intent(mContext, ChukuDetailActivity.class);
        intent.putExtra("id", adapter.getData().get(position).getId());
        // ChukuDetailActivity returns 201 both on back press and from its back button.
        startActivityForResult(intent, 201);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any child activity returning 201 triggers a reload from
        // page 1.
        if (resultCode == 201) {
            page = 1;
            requestData(null);
        }
    }

    public void requestData(String tag) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "appoint.useapply.getlist");
        map.put("cell_id", id);
        map.put("page", String.valueOf(page));
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Captures the page at send time, because page may change before the reply arrives. For
        // example, a load-more sent with page 3 appends and then sets page to 4, even if page was
        // changed meanwhile.
        final int reqPage = page;
        HttpRequest.post(this, tag, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String list = data.getJSONArray("list").toString();
                    List<ChukuJiluModel> chukuJiluModels = GsonUtils.fromJsonList(list, new TypeToken<List<ChukuJiluModel>>() {
                    }.getType());
                    // Only a reply to page 1 clears existing rows; later pages append to them.
                    if (reqPage == 1)
                        adapter.getData().clear();
                    adapter.addData(chukuJiluModels);
                    adapter.notifyDataSetChanged();
                    // An empty page marks the footer as having no more data and leaves page as it
                    // was. A non-empty page advances page and ends the load-more animation.
                    if (chukuJiluModels.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // Based on the total rows held by the adapter, not on this reply, so an empty
                    // later page keeps the label hidden.
                    if (adapter.getData().size() > 0)
                        tv_no_data.setVisibility(View.GONE);
                    else
                        tv_no_data.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // Stops the load-more animation on failure. page is unchanged, so the next
                // load-more retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh indicator is stopped in the finish callback rather than in the
                // success or failure branches.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }
}
