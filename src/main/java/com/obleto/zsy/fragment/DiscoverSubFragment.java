/*
 * Builds a discover tab with a banner carousel, a "suppose" list and a paged popular list inside
 * one vertical RecyclerView, whose single header holds the carousel and the suppose list. initView
 * wires pull-to-refresh and load-more to requestData. Each call of requestData reloads the banners
 * and appends one page of popular items. On a first-page load with an empty header list it also
 * calls requestDataCai, which replaces the suppose list and is also called from the header's
 * "more" button. The page counters page and pageC are shared by these callbacks and change only
 * when a server response arrives. Taps on banners or rows open WebviewActivity with the item's
 * URL, and the scroll direction is posted on EventBus when the list settles.
 */
package com.obleto.zsy.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.DiscoverListAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.DiscoverListModel;
import com.obleto.zsy.entity.MessageEvent;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.WebviewActivity;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverSubFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {

    private XBanner mXBanner;
    /**
     * Adapter of the outer list; its data holds popular items only, with the header view shown
     * above them.
     */
    private DiscoverListAdapter discoverListAdapter;
    /**
     * Adapter of the nested list inside the header that holds the suppose items; requestDataCai
     * clears and refills it on each response.
     */
    private DiscoverListAdapter headAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Next popular page to request; reset to 1 on refresh and raised only after a non-empty page
     * arrives.
     */
    private int page = 1;
    /**
     * Next page of the suppose list; it wraps back to 1 when the server reports a zero number, so
     * repeated taps on "more" cycle through the pages.
     */
    private int pageC = 1;

    private String id;
    /**
     * Holds the dy of the last onScrolled call: positive when the list moved toward its end,
     * negative toward its start.
     */
    private int upAndDown;  //上下滑动标记

    /**
     * Replaced by each requestData response; the carousel's page and click callbacks index into
     * it, so positions refer to the list last passed to the XBanner.
     */
    private List<BannerModel> banners;
    private RecyclerView rv_head;
    private TextView tv_b_title;
    private RelativeLayout rl_banner;
    private RelativeLayout rl_caini;
    private RelativeLayout rl_remen;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover_sub;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        id = getArguments().getString("id");
        banners = new ArrayList<>();
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        swipeRefreshLayout.autoLoadMore(); //自动加载更多
        swipeRefreshLayout.setFooterHeight(32);   //底部高度
        // Keeps the list content in place while the load-more footer shows, instead of sliding it
        // up with the footer.
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        discoverListAdapter = new DiscoverListAdapter(R.layout.item_discover);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        discoverListAdapter.addHeaderView(addHeadView());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(discoverListAdapter);
        discoverListAdapter.setOnItemClickListener(this);


        // Reports the scroll direction only when scrolling stops, so subscribers get one event per
        // settled scroll rather than one per frame.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setRecyclerUpDown(upAndDown);
                    EventBus.getDefault().post(messageEvent);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Overwritten on every scroll step, so at idle it carries the sign of the last
                // movement, e.g. a fling toward the end of the list leaves a positive value.
                upAndDown = dy;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting first makes requestData fetch page 1, which also clears the old rows
                // before new ones are added.
                page = 1;
                requestData();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the current page value, which the last non-empty response already advanced.
                requestData();
            }
        });

        // First load, of page 1, when the view is created.
        requestData();
    }

    public View addHeadView() {
        // Inflated without a parent because the adapter attaches it as a header view.
        final View head = LayoutInflater.from(mContext).inflate(R.layout.head_discover_index, null);
        tv_b_title = head.findViewById(R.id.tv_b_title);
        rl_banner = head.findViewById(R.id.rl_banner);
        rl_caini = head.findViewById(R.id.rl_caini);
        rl_remen = head.findViewById(R.id.rl_remen);
        mXBanner = head.findViewById(R.id.xbanner);
        mXBanner.setOnItemClickListener(this);
        mXBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the caption in step with the visible banner, reading from the same list
                // the carousel was given.
                tv_b_title.setText(banners.get(i).getBname());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        rv_head = head.findViewById(R.id.rv_head);

        // Vertical manager with vertical scrolling turned off, so the nested list does not scroll
        // by itself and drags inside it move the outer list.
        LinearLayoutManager headManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                return super.canScrollHorizontally();
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        rv_head.setLayoutManager(headManager);
        headAdapter = new DiscoverListAdapter(R.layout.item_discover);

        headAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Rows whose URL is shorter than two characters, such as an empty string, do
                // nothing on tap.
                if (headAdapter.getData().get(i).getUrl().length() < 2)
                    return;
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", headAdapter.getData().get(i).getUrl());
                startActivity(intent);
            }
        });

        head.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the ring icon nearly one full turn counter-clockwise, 0 to -359 degrees,
                // over 500 ms as new suggestions are requested.
                PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("Rotation", 0, -359);
                ObjectAnimator
                        .ofPropertyValuesHolder(head.findViewById(R.id.iv_ring), pvh)
                        .setDuration(500)
                        .start();
                requestDataCai();

            }
        });
        return head;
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

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "finds.index.index");
        params.put("id", id);
        params.put("page", String.valueOf(page));
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        // Captures the page this request asked for, so the reply is handled against it even if
        // page changes before the reply arrives.
        final int reqPage = page;
        HttpRequest.post(getActivity(), null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("banner");
                    banners = GsonUtils.fromJsonList(jsonArray.toString(), new TypeToken<List<BannerModel>>() {
                    }.getType());
                    // The banner data is replaced on every reply, including load-more pages, not
                    // only on page 1.
                    mXBanner.setBannerData(banners);
                    mXBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            Glide.with(mContext)
                                    .load(((BannerModel) model).getXBannerUrl())
                                    .apply(GlideRequestOptions.OPTIONS_600_300)
                                    .into((ImageView) view);
                        }
                    });
                    // An empty banner array hides the whole carousel block; otherwise the caption
                    // starts with the first banner's name, matching the carousel's first page.
                    if (jsonArray.length() == 0) {
                        rl_banner.setVisibility(View.GONE);
                    } else {
                        rl_banner.setVisibility(View.VISIBLE);
                        tv_b_title.setText(banners.get(0).getBname());
                    }

                    JSONObject popular = data.getJSONObject("popular_list");
                    JSONArray popularArray = popular.getJSONArray("list");
                    List<DiscoverListModel> popularList = GsonUtils.fromJsonList(popularArray.toString(), new TypeToken<List<DiscoverListModel>>() {
                    }.getType());
                    // On page 1 the old rows are cleared before adding, so a refresh replaces the
                    // list rather than appending; the suppose list is fetched only while it is
                    // still empty, so later refreshes leave it as it is.
                    if (reqPage == 1) {
                        discoverListAdapter.getData().clear();
                        discoverListAdapter.notifyDataSetChanged();
                        if (headAdapter.getData().size() == 0) {
                            requestDataCai();
                        }
                    }
                    discoverListAdapter.addData(popularList);
                    if (popularList.size() > 0) {
                        // Advances from the requested page rather than incrementing, e.g. a page 2
                        // reply with 10 items sets page to 3; an empty reply leaves page unchanged
                        // and marks the footer as having no more data.
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    rl_remen.setVisibility(View.VISIBLE);
                    // The popular section is hidden when the first page came back empty.
                    if (reqPage == 1 && popularList.size() == 0) {
                        rl_remen.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int error_code, String msg) {
                super.requestFailure(error_code, msg);
                // Stops the load-more footer so another load can be triggered after a failure.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Closes the pull-to-refresh header once the request is done; the footer is
                // handled in the success and failure callbacks.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    public void requestDataCai() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "finds.index.suppose");
        params.put("id", id);
        params.put("page", String.valueOf(pageC));
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(getActivity(), null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");
                    List<DiscoverListModel> supposeList = GsonUtils.fromJsonList(jsonArray.toString(), new TypeToken<List<DiscoverListModel>>() {
                    }.getType());

                    // The header's suppose section shows only when the reply holds at least one
                    // item.
                    if (supposeList.size() > 0) {
                        rl_caini.setVisibility(View.VISIBLE);
                    } else {
                        rl_caini.setVisibility(View.GONE);
                    }

                    // Clears and then adds, so each call replaces the suggestions rather than
                    // appending to them.
                    headAdapter.getData().clear();
                    headAdapter.notifyDataSetChanged();
                    headAdapter.addData(supposeList);
                    rv_head.setAdapter(headAdapter);
                    // A missing or zero "number" resets to the first page for the next tap; any
                    // other value moves on, e.g. pageC 3 with number 5 becomes 4.
                    if (data.optInt("number") != 0) {
                        pageC++;
                    } else {
                        pageC = 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void requestFailure(int error_code, String msg) {
                super.requestFailure(error_code, msg);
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
        // Autoplay runs only while the fragment is started; the null check covers a start before
        // the header view has been built.
        if (mXBanner != null) {
            mXBanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mXBanner != null) {
            mXBanner.stopAutoPlay();
        }
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {

        BannerModel modelEntity = banners.get(position);
        // Only banners whose urltype is "2" open a web page; other types do nothing here.
        if (modelEntity.getUrltype().equals("2")) {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra("url", modelEntity.getUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Looks the row up in the popular list of the outer adapter; rows whose URL is shorter
        // than two characters are ignored.
        DiscoverListModel discoverListModel = discoverListAdapter.getData().get(i);
        if (discoverListModel.getUrl().length() < 2)
            return;
        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("url", discoverListModel.getUrl());
        startActivity(intent);

    }
}
