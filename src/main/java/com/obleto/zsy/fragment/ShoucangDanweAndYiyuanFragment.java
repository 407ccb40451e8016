/*
 * Lists one category of the user's collected entries with pull-to-refresh and paged loading, and
 * opens a matching detail screen for a tapped row. Each "user.index.collectlist" request carries
 * the fragment's "id" argument as "objtype", along with city, location, page and token. Refresh
 * sets page back to 1, and load-more reuses the current value. Only the reply handler clears or
 * appends rows, advances page, toggles the no-data text and signals the end of paging. The same
 * argument decides, at tap time, which activity and extra key are used.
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
import com.obleto.zsy.adapter.MainYuyueAdapter;
import com.obleto.zsy.entity.MainYuyueModel;
import com.obleto.zsy.entity.MessageEvent;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.XibaoChucunDanweiActivity;
import com.obleto.zsy.main.YiyuanKeshiActivity;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.value.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏-储存场所、预约医院
 */
public class ShoucangDanweAndYiyuanFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Visible only when the adapter ends up with no rows after a successful reply.
     */
    private TextView tv_no_data;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MainYuyueAdapter adapter;
    /**
     * Page to send next, starting at 1; only a reply that returned rows moves it forward.
     */
    private int page = 1;
    /**
     * Category code read from arguments: "1" sends taps to XibaoChucunDanweiActivity, any other
     * value to YiyuanKeshiActivity.
     */
    private String id;

    @Override
    protected void initView(View view, Bundle bundle) {
        // The fragment must be created with arguments holding "id".
        id = getArguments().getString("id");
        tv_no_data = find(R.id.tv_no_data);
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();//<!-- 加载更多 -->
        swipeRefreshLayout.setFooterHeight(32);
        // Keeps the list still while the load-more footer is visible.
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        // A finish duration of 0 removes the footer as soon as a load ends.
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        adapter = new MainYuyueAdapter(R.layout.item_yingyong_yiyuan);
        adapter.setCollect(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Row taps reach onItemClick(BaseQuickAdapter, ...) near the end of the class.
        adapter.setOnItemClickListener(this);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops, the last dy is posted so subscribers can tell which way the
                // list last moved.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//RecyclerView停止滑动
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setRecyclerUpDown(upAndDown);
                    EventBus.getDefault().post(messageEvent);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                upAndDown = dy;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // With page back at 1, the reply clears the old rows before adding new ones.
                page = 1;
                requestData();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Uses the page value left by the last reply that had rows, so consecutive
                // load-mores walk 2, 3, 4 and so on.
                requestData();
            }
        });


        // Initial load of page 1 after the views are wired up.
        requestData();


    }

    @Override
    protected int getLayoutId() {
        // This layout shares its ids with the other collection fragment; initView relies on
        // tv_no_data, swipeRefreshLayout and recyclerView being present.
        return R.layout.fragment_shoucang;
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

    /**
     * Sends the current page plus category, city code, location and saved token, then merges the
     * reply into the adapter. Preferences that are not set are sent as empty strings.
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.index.collectlist");
        map.put("objtype", id);
        map.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode", ""));
        map.put("lngx", Config.longitude);
        map.put("laty", Config.latitude);
        map.put("page", page + "");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Captured so the reply is handled for the page it requested, independent of later changes
        // to page.
        final int reqPage = page;
        HttpRequest.post(getActivity(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    // A missing "data" or "list" key throws JSONException and goes to the catch
                    // block.
                    JSONObject data = response.getJSONObject("data");
                    // A reply to page 1 replaces the existing rows, so a refresh does not duplicate
                    // them and an emptied list shows empty.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Items sit in data.list[0].list. An empty outer list ends paging.
                    if (data.getJSONArray("list").length() > 0) {
                        JSONArray jsonArray = data.getJSONArray("list").getJSONObject(0).getJSONArray("list");
                        List<MainYuyueModel> datas = GsonUtils.fromJsonList(jsonArray.toString(), new TypeToken<List<MainYuyueModel>>() {
                        }.getType());
                        adapter.addData(datas);

                        // Example: page 3 brings 5 rows, so page becomes 4; an empty page 4 marks
                        // no more data and page stays 4.
                        if (datas.size() > 0) {
                            page = reqPage + 1;
                            swipeRefreshLayout.finishLoadMore();
                        } else {
                            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    // Evaluated after the merge, so the no-data text reflects the whole list, not
                    // just this reply.
                    if (adapter.getData().size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure also ends paging so the footer does not stay in its loading
                    // state.
                    swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

             @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // page is not advanced on failure, so the next load-more repeats the same request.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();

                // The refresh header is closed here, in the finish callback, rather than in the
                // success or failure branches.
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


    /**
     * The dy of the most recent onScrolled call, positive toward the list's end and negative
     * toward its start; it is posted when scrolling goes idle.
     */
    private int upAndDown;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Compared as a string, and id must be non-null because equals is called on it. Example:
        // id "1" opens XibaoChucunDanweiActivity with extra "cellbankid"; id "2" opens
        // YiyuanKeshiActivity with extra "id".
        if (id.equals("1")) {
            Intent intent = new Intent(mContext, XibaoChucunDanweiActivity.class);
            // this.adapter reaches the field, since the parameter named adapter hides it.
            intent.putExtra("cellbankid", this.adapter.getData().get(position).getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, YiyuanKeshiActivity.class);
            intent.putExtra("id", this.adapter.getData().get(position).getId());
            startActivity(intent);
        }
    }
}
