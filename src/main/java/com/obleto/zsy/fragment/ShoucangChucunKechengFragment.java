/*
 * Shows a paged list of collected items of one type, chosen by the "id" argument, and opens a
 * course detail screen for a tapped row. initView reads that argument, wires refresh and load-more
 * to requestData, and makes the first request. The page field is the cursor these paths share:
 * refresh resets it to 1, and only a reply with rows moves it forward. Scrolling also feeds a
 * second path: the latest vertical delta is kept in upAndDown and posted on the default EventBus
 * each time the list comes to rest.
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
import com.obleto.zsy.adapter.ZhuanjiajiangtangAdapter;
import com.obleto.zsy.entity.MessageEvent;
import com.obleto.zsy.entity.ZhuanjiajiangtangModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.KechengDetailActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.value.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoucangChucunKechengFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener , BaseQuickAdapter.OnItemClickListener {

    private TextView tv_no_data;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Collection type sent as objtype; read from the arguments in initView, so the fragment needs
     * an arguments bundle, since a null getArguments() makes that read throw.
     */
    private String id;
    private RecyclerView recyclerView;
    private ZhuanjiajiangtangAdapter adapter;
    private int page = 1;
    /**
     * Last vertical scroll delta from onScrolled: positive while content moves toward the end of
     * the list, negative toward the start, 0 before any scroll.
     */
    private int upAndDown;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shoucang;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        id = getArguments().getString("id");
        tv_no_data = find(R.id.tv_no_data);

        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32.0f);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        adapter = new ZhuanjiajiangtangAdapter(R.layout.item_zhuanjiajiangtang);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Posts once whenever scrolling stops, carrying only the final delta rather than
                // the total distance; e.g. a scroll toward the end whose last step was 12 pixels
                // posts 12.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setRecyclerUpDown(upAndDown);
                    EventBus.getDefault().post(messageEvent);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Overwritten on every scroll step, so only the most recent direction and size
                // survive until the idle event.
                upAndDown = dy;
            }
        });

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
                // No reset here, so the request uses the page left by the last reply that had
                // rows.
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
     * Same list request shape as the other paged lists, plus objtype to pick which kind of
     * collected item is returned.
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.index.collectlist");
        map.put("objtype", id);
        map.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode",""));
        map.put("lngx", Config.longitude);//经度
        map.put("laty", Config.latitude);//纬度
        map.put("page", page+"");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        // Copies page at send time so the callback knows whether it answers page 1 even if a
        // refresh changes page meanwhile.
        final int reqPage = page;
        HttpRequest.post(getActivity(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // A reply to page 1 replaces the rows, even when it is empty; an empty array
                    // ends paging.
                    if (reqPage == 1 ) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The list array is read twice, once for this length check and once to parse
                    // it into models.
                    if (data.getJSONArray("list").length() > 0){
                        List<ZhuanjiajiangtangModel> list = GsonUtils.fromJsonList(data.getJSONArray("list").toString(), new TypeToken<List<ZhuanjiajiangtangModel>>() {}.getType());
                        adapter.addData(list);
                        if (list.size() > 0) {
                            // Trace: page 2 returns 10 rows, so page becomes 3 and the footer can
                            // load again.
                            page = reqPage + 1;
                            swipeRefreshLayout.finishLoadMore();
                        } else {
                            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // The empty view follows the total rows held, so an empty later page keeps
                    // earlier rows visible.
                    if (adapter.getData().size() <= 0) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_data.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A reply missing data or list lands here and stops further load-more; on page
                    // 1 a missing list comes after the rows were already cleared.
                    e.printStackTrace();
                    swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void requestFailure(int errcode, String errmsg) {
                super.requestFailure(errcode, errmsg);
                // Page is left as it was, so the next load-more retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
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
        Intent intent = new Intent(mContext, KechengDetailActivity.class);
        // The tapped row's id is passed to the course detail screen as the forumid extra.
        intent.putExtra("forumid", this.adapter.getData().get(position).getId());
        startActivity(intent);
    }
}
