/*
 * Shows a paged, pull-to-refresh list of archive records fetched from the
 * "appoint.archives.getlist" API, with a header row that displays the contract number returned in
 * the same reply. initView wires the refresh and load-more gestures to requestData and also fires
 * the first request itself. Each reply fills the adapter and advances the page counter, and the
 * footer state follows whether the page held rows. Tapping a row opens DanganDetailActivity with
 * that record's id.
 */
package com.obleto.zsy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.obleto.zsy.adapter.CunchuDanganAdapter;
import com.obleto.zsy.entity.CunchuDanganModel;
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

public class CunchuDananFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {


    private TextView tv_no_data;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Next page to request, starting at 1. A refresh resets it to 1 and only a non-empty reply
     * moves it forward, so a failed or empty load-more asks for the same page again.
     */
    private int  page=1;
    private CunchuDanganAdapter adapter;
    /**
     * Set by getHead, which initView calls before the first requestData, so the reply handler can
     * write the contract number into it.
     */
    private TextView tv_cardno;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cunchu_dangan;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_no_data = (TextView) find(R.id.tv_no_data);
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        adapter = new CunchuDanganAdapter(R.layout.item_cunchu_dangan);
        // The header is added before the adapter is attached; adapter.getData() holds only the
        // record rows, so the header does not count toward the empty check in requestData.
        adapter.addHeaderView(getHead());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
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
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            // Resetting to 1 makes the reply replace the list rather than append to it.
            page=1;
            requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Uses the current page unchanged, since the last non-empty reply already moved it
                // to the next page.
                requestData();
            }
        });

        // The first load runs here with page still 1 and without the refresh animation.
        requestData();

    }


    public View getHead() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.head_cunchu_dangan, null);
        tv_cardno = (TextView) headView.findViewById(R.id.tv_cardno);

        return headView;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {

    }


    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "appoint.archives.getlist");
        params.put("page", String.valueOf(page));
        // The token comes from AppPrefer under "mtoken" and falls back to an empty string when
        // none is stored.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        // Captures the page number at request time so the reply is handled against the page it
        // answers, even if a refresh changes page before it arrives.
        final int reqPage = page;
        HttpRequest.post(getActivity(), null, params, new JsonResult() {

            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String cardno = data.optString("contract_number");
                    // The header text is rewritten on every reply, load-more pages included.
                    tv_cardno.setText(cardno);
                    String json = data.getJSONArray("list").toString();
                    List<CunchuDanganModel> resultData = GsonUtils.fromJsonList(json, new TypeToken<List<CunchuDanganModel>>() {
                    }.getType());
                    // Rows are cleared only for a reply to page 1. A refresh replaces the list, while
                    // later pages append to it.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.addData(resultData);
                    // Example: page 1 returns 10 rows, so page becomes 2 and the footer stays
                    // ready; if page 2 then returns 0 rows, page stays 2 and the footer shows no
                    // more data.
                    if (resultData.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    }else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }


                    // Checks the total row count after appending, so an empty later page keeps the
                    // earlier rows and the empty-state text stays hidden.
                    if(adapter.getData().size()>0){
                        tv_no_data.setVisibility(View.GONE);
                    }else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A reply without the "data" object or the "list" array throws above, and the
                    // footer is then marked as having no more data.
                    swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                }


            }

            @Override
            public void requestFailure(int status, String msg) {
                super.requestFailure(status, msg);
                // The page is not advanced here, so the next load-more retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Closes the refresh header; the load-more footer is closed in the success and
                // failure handlers.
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


        // The parameter named adapter shadows the field, so this.adapter is used to reach the
        // record list registered in initView.
        Intent intent = new Intent(mContext, DanganDetailActivity.class);
        intent.putExtra("type",5);
        // Passes the record's id together with fixed "type" and "typedata" extras.
        intent.putExtra("id",this.adapter.getData().get(position).getId());
        intent.putExtra("typedata","2");
        startActivity(intent);

    }
}
