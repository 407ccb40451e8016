/*
 * Shows a paged list of storage appointments from appoint.storage.getlist, filtered by the saved
 * city code and the coordinates in Config. A tap opens YuyueJigouDetailForUserActivity for that
 * row. initView sets up the SmartRefreshLayout, the adapter with the fragment as its row-click
 * listener, and the refresh and load-more listeners, then asks for page 1. requestData's callbacks
 * clear on page 1, append rows and advance page when rows arrive, and close the header or footer.
 * On a parse error the footer is also marked as having no more data. The page field is what the
 * listeners and the callbacks share.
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
import com.obleto.zsy.adapter.MyYuyueCunchuAdapter;
import com.obleto.zsy.entity.MyYuyueCunchuModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.YuyueJigouDetailForUserActivity;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.value.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself with the adapter, so the BaseQuickAdapter onItemClick handles row
 * taps.
 */
public class MyYuyueCunchuFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout swipeRefreshLayout;
    private MyYuyueCunchuAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh, and moves forward only when
     * a page returns rows.
     */
    private int page = 1;
    /**
     * Empty-state view, switched after each parsed response by the adapter's total row count.
     */
    private TextView tv_no_data;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_no_data = find(R.id.tv_no_data);

        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        // The footer closes with no delay (setFinishDuration(0)) and uses a 12-size title.
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        adapter = new MyYuyueCunchuAdapter(R.layout.item_my_yuyue_cunchu);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Row clicks go to this fragment's BaseQuickAdapter onItemClick.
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
                // Refresh restarts at page 1; that response clears the old rows first.
                page = 1;
                requestData();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more sends the current page, already moved past the last page that returned
                // rows.
                requestData();
            }
        });

        // First request, for page 1.
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    public void requestData(){
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "appoint.storage.getlist");
        params.put("page", String.valueOf(page));
        // city_id comes from the stored currentCityCode, or an empty string when unset. lngx and
        // laty take Config's longitude and latitude as they stand when the call is made.
        params.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode",""));
        params.put("lngx", Config.longitude);
        params.put("laty", Config.latitude);
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // reqPage holds the requested page, so the callback clears and advances from it even if
        // page changes before the response.
        final int reqPage = page;
        HttpRequest.post(getActivity(), null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject object) {
                try {
                    // Rows are read from data.list. If that path is missing, the catch block runs.
                    List<MyYuyueCunchuModel> data = GsonUtils.fromJsonList(object.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<MyYuyueCunchuModel>>(){}.getType());
                    if (reqPage==1){
                        adapter.getData().clear();
                        // The backing list is emptied in place, and notifyDataSetChanged updates
                        // the view to match.
                        adapter.notifyDataSetChanged();
                    }
                    // Here rows are appended before the footer is updated, so the empty-state
                    // check below sees the new rows.
                    adapter.addData(data);

                    // Rows for page 1 set page to 2. An empty page marks the footer as having no
                    // more data and leaves page unchanged.
                    if (data.size()>0){
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    }else{
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // The empty-state view depends on all rows the adapter holds, not only this
                    // page's rows.
                    if (adapter.getData().size()>0){
                        tv_no_data.setVisibility(View.GONE);
                    }else{
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error marks the footer as having no more data and leaves the list
                    // and page as they were.
                    swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void requestFailure(int code, String result) {
                super.requestFailure(code, result);
                // Failure closes the footer without advancing page, so the next load-more repeats
                // the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh header is closed from requestFinish, not from the success or failure
                // handlers.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_yuyue;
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
    public void onItemClick(XBanner banner, Object model, View view, int position) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every row opens YuyueJigouDetailForUserActivity, with the row's id passed under the
        // "appointid" extra. The id is read through this.adapter, because the parameter of the
        // same name hides the field.
        Intent intent = new Intent(mContext, YuyueJigouDetailForUserActivity.class);
        intent.putExtra("appointid",this.adapter.getData().get(position).getId());
        startActivity(intent);

    }

}
