/*
 * Shows the user's treatment records as a paged list. initView wires the adapter and the refresh
 * and load-more listeners, then fires the first request. requestData posts the current page with
 * the stored mtoken. Its handler replaces rows for page 1 and appends them otherwise, moves page
 * forward only when rows came back, and switches load-more off on an empty page. Tapping a row
 * opens the record detail with its id.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleto.zsy.adapter.ZhiliaoDanganAdapter;
import com.obleto.zsy.entity.ZhiliaoDanganModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.DanganDetailActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 治疗档案: a paged list from "appoint.remedy.getlist"; a row opens DanganDetailActivity (typedata "1").
 */
public class ZhiliaoDananFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private TextView tv_no_data;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * The next page to fetch, starting at 1. Only a non-empty response moves it forward, and a
     * pull-to-refresh puts it back to 1.
     */
    private int page = 1;
    private ZhiliaoDanganAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cunchu_dangan;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_no_data = (TextView) find(R.id.tv_no_data);
        tv_no_data.setText("暂无治疗档案");
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) find(R.id.recyclerView);
        adapter = new ZhiliaoDanganAdapter(R.layout.item_zhiliao_dangan);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Resetting before the call makes the response clear the old rows, because the
                // handler checks for page 1.
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Uses the current page, which already points past the last page that returned
                // rows. For example, after pages 1 and 2 have loaded, page is 3.
                requestData();
            }
        });
        // The initial load of page 1, as soon as the views exist.
        requestData();
    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "appoint.remedy.getlist");
        params.put("page", String.valueOf(page));
        // Sends an empty string when no token has been stored. The request still goes out.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // A snapshot of the page this request asks for. The handler works from this value because
        // page can change before the response arrives, for example when a refresh resets it.
        final int reqPage = page;
        // With null loading text, HttpRequest.post shows no loading dialog for this list.
        HttpRequest.post(getActivity(), null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    // Throws JSONException when data or list is missing, which lands in the catch
                    // below.
                    String json = jsonObject.getJSONObject("data").getJSONArray("list").toString();
                    List<ZhiliaoDanganModel> resultData = GsonUtils.fromJsonList(json, new TypeToken<List<ZhiliaoDanganModel>>() {
                    }.getType());
                    // Page 1 replaces rows instead of appending, so a refresh does not duplicate
                    // the rows already shown.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.addData(resultData);
                    // When rows came back, page moves on and load-more continues. For example,
                    // reqPage 2 with 10 rows sets page to 3. An empty page tells the layout there
                    // is no more data and leaves page unchanged.
                    if (resultData.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // The hint depends on the whole adapter, not this page. An empty later page
                    // therefore keeps the earlier rows and leaves the hint hidden.
                    tv_no_data.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be read as data.list is handled like the end of the list.
                    swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void requestFailure(int status, String msg) {
                // super shows msg as an error toast. page is left unchanged, so the next load-more
                // asks for the same page again.
                super.requestFailure(status, msg);
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Runs after both success and failure, so a pull-to-refresh is closed whatever the
                // outcome.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, DanganDetailActivity.class);
        // this.adapter is needed because the parameter named adapter shadows the field. The row at
        // position supplies the id.
        intent.putExtra("id", this.adapter.getData().get(position).getId());
        intent.putExtra("typedata", "1");
        startActivity(intent);
    }
}
