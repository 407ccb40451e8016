/*
 * Lists the entries belonging to the hospital id passed in the "hospid" extra, loaded page by page
 * from the "hosp.index.hospresearchlist" API. Pull-to-refresh resets the shared page counter to 1,
 * while load-more reuses it. The success callback clears rows for page 1, appends new rows, and
 * moves page forward only when some arrived. tv_no_data is shown whenever the adapter ends up
 * holding no rows. Tapping a row opens the detail screen with that row's id.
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
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleto.zsy.adapter.YiyuanGanxibaoXiangmuAdapter;
import com.obleto.zsy.entity.YiyuanGanxibaoXiangmuModel;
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

public class YiyuanGanxibaoXiangmuActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private YiyuanGanxibaoXiangmuAdapter adapter;
    private TextView tv_no_data;

    /**
     * Next page to request. It moves forward only after a non-empty successful response.
     */
    private int page = 1;
    private String hospid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yiyuan_ganxibao_xiangmu;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.tv_back).setOnClickListener(this);

        // The owning hospital id is read once here and sent with every page request.
        hospid = getIntent().getStringExtra("hospid");

        tv_no_data = find(R.id.tv_no_data);

        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        adapter = new YiyuanGanxibaoXiangmuAdapter(R.layout.item_yiyuan_ganxibao_xiangmu);
        // Uses the qualified outer adapter field, since the parameter of the same name shadows it,
        // to look up the tapped row's id.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(mContext,YiyuanGanxibaoXiangmuDetailActivity.class);
                intent.putExtra("id",YiyuanGanxibaoXiangmuActivity.this.adapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
        recyclerView = find(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // A refresh restarts at page 1 so the callback replaces the rows. Load-more keeps the
        // current page and appends.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData();
            }
        });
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
        }
    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "hosp.index.hospresearchlist");
        params.put("hospid", hospid);
        params.put("page", String.valueOf(page));
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // The page is captured when the request is sent, so the callback's page-1 check and its
        // increment use the page that was actually requested.
        final int reqPage = page;
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    JSONObject dataBody = response.getJSONObject("data");
                    JSONArray jsonArray = dataBody.getJSONArray("list");
                    List<YiyuanGanxibaoXiangmuModel> models = GsonUtils.fromJsonList(jsonArray.toString(), new TypeToken<List<YiyuanGanxibaoXiangmuModel>>() {
                    }.getType());
                    // Clearing before appending on page 1 stops a refresh from duplicating rows.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // For example, asking for page 2 and getting 5 rows sets page to 3. Getting
                    // none leaves page at 2 and shows the no-more-data footer.
                    if (models.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(models);
                    // The check uses the adapter's total row count after appending. An empty later
                    // page keeps earlier rows on screen and the placeholder hidden, and only a
                    // list with no rows at all shows it.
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
            public void requestFailure(int errCode, String errMsg) {
                super.requestFailure(errCode, errMsg);
                // Stops the load-more indicator and leaves page unchanged, so the next load-more
                // retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Stops the pull-to-refresh spinner when a request finishes.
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
    }


}
