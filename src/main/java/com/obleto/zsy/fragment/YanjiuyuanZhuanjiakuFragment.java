/*
 * Shows a header (an image banner and four tabs) above a three-column grid of expert entries,
 * fetched page by page from the research.index.expertlist API. initView wires the refresh layout,
 * adapter and scroll listener, then asks for page 1. Pull-down and load-more both go through
 * requestData, whose callback clears the list for page 1, appends the new rows and moves the
 * shared page counter forward only when rows came back. Tabs two to four hand off to the host
 * through OnChangePager, and a grid tap opens WebviewActivity with that entry's url.
 */
package com.obleto.zsy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.obleto.zsy.adapter.ZhuanjiakuAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.ZhuanjiaModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.WebviewActivity;
import com.obleto.zsy.main.YanJiuYuanActivity;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for tab clicks, banner item clicks and grid item clicks; the grid listener is registered
 * in initView.
 */
public class YanjiuyuanZhuanjiakuFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {


    private SmartRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    private ZhuanjiakuAdapter adapter;
    /**
     * Next page to request; starts at 1, is reset to 1 by refresh and rises only after a non-empty
     * response.
     */
    private int page = 1;
    private List<BannerModel> banners;
    /**
     * Kept as a field so the scroll listener can ask for the first visible position; it holds a
     * GridLayoutManager with three columns.
     */
    private LinearLayoutManager manager;

    public OnChangePager getOnChangePager() {
        return onChangePager;
    }
    private TextView tv_tab1,tv_tab2,tv_tab3,tv_tab4;
    private View v_tab1,v_tab2,v_tab3,v_tab4;

    public void setOnChangePager(OnChangePager onChangePager) {
        this.onChangePager = onChangePager;
    }

    /**
     * May be null; onClick checks it before each use.
     */
    public OnChangePager onChangePager;

    public List<BannerModel> getBanners() {
        return banners;
    }

    /**
     * mXBanner is assigned in initView, so this must be called after the view is built. Each
     * banner model is loaded by Glide from getXBannerUrl with the 600x300 options into the
     * banner's ImageView.
     */
    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
        mXBanner.setBannerData(banners);
        mXBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                Glide.with(mContext).load(((BannerModel) model).getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into(((ImageView) view));
            }
        });
    }

    private XBanner mXBanner;
    private TextView tv_no_data;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // The header is added to the adapter, so it scrolls with the grid and sits at adapter
        // position 0.
        View header = LayoutInflater.from(mContext).inflate(R.layout.head_yanjiuyuan_home, null);
        mXBanner = (XBanner) header.findViewById(R.id.xbanner);
        ViewHelper.setHeight(getActivity(), header.findViewById(R.id.rl_banner), 0.66f);
        // tv_no_data comes from the fragment layout rather than the header; the success callback
        // hides it.
        tv_no_data = find(R.id.tv_no_data);
        // The first tab starts highlighted in main_color with its underline shown, and the other
        // three start grey with hidden underlines; onClick never changes these colours.
        tv_tab1 = (TextView) header.findViewById(R.id.tv_tab1);
        tv_tab1.setOnClickListener(this);
        tv_tab1.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        tv_tab2 = (TextView) header.findViewById(R.id.tv_tab2);
        tv_tab2.setOnClickListener(this);
        tv_tab2.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        tv_tab3 = (TextView) header.findViewById(R.id.tv_tab3);
        tv_tab3.setOnClickListener(this);
        tv_tab3.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        tv_tab4 = (TextView) header.findViewById(R.id.tv_tab4);
        tv_tab4.setOnClickListener(this);
        tv_tab4.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        v_tab1 = header.findViewById(R.id.v_tab1);
        v_tab1.setVisibility(View.VISIBLE);
        v_tab2 = header.findViewById(R.id.v_tab2);
        v_tab2.setVisibility(View.INVISIBLE);
        v_tab3 = header.findViewById(R.id.v_tab3);
        v_tab3.setVisibility(View.INVISIBLE);
        v_tab4 = header.findViewById(R.id.v_tab4);
        v_tab4.setVisibility(View.INVISIBLE);
        recyclerView = find(R.id.recyclerView);
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        // Pull-down restarts from page 1 through refresh(); load-more asks for whatever page is
        // currently stored.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData();
            }
        });
        adapter = new ZhuanjiakuAdapter(R.layout.item_zhuanjia);
        adapter.addHeaderView(header);
        // The scroll offset formula below counts on three items per row and the header at position
        // 0.
        manager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(manager);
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
                int posititon = manager.findFirstVisibleItemPosition();
                View firstVisiableChildView = manager.findViewByPosition(posititon);
                int itemHeight = firstVisiableChildView.getHeight();
                // Estimates the scroll offset from the first visible item's height, which is only
                // exact while items share one height. Rows hold three items after the header, so
                // position 4 (row 2), height 300 and top -50 give 2*300+50 = 650. The host activity
                // uses this to set the top bar alpha.
                int y = (posititon + 2) / 3 * itemHeight - firstVisiableChildView.getTop();
                ((YanJiuYuanActivity)getActivity()).setTopAlpha(y);
            }
        });
        // First load, with page still 1.
        requestData();
    }

    /**
     * Position 0 is the header, so this shows the banner again.
     */
    public void setScrollTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjy_zjk;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards the case where mXBanner is still unassigned because initView has not run.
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
    public void onClick(View v) {
        // Tabs two, three and four map to pager indices 1, 2 and 3; a click on the first tab
        // matches no case and does nothing.
        switch (v.getId()) {
            case R.id.tv_tab2:
                if (onChangePager != null) {
                    onChangePager.setPager(1);
                }
                break;
            case R.id.tv_tab3:
                if (onChangePager != null) {
                    onChangePager.setPager(2);
                }
                break;
            case R.id.tv_tab4:
                if (onChangePager != null) {
                    onChangePager.setPager(3);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // this.adapter is named because the parameter shadows the field; the position is used to
        // index that adapter's data list.
        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("url", this.adapter.getData().get(position).getUrl());
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The old rows stay on screen until the page 1 response arrives and clears them.
     */
    public void refresh() {
        page = 1;
        requestData();
    }

    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "research.index.expertlist");
        map.put("page", String.valueOf(page));
        // The stored token is sent, or an empty string when none is saved.
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Snapshot of the page this call asked for; the callback uses it, not the live field, to
        // decide whether to clear and what comes next.
        final int reqPage = page;
        HttpRequest.post(getActivity(), "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    // The response is dropped while the fragment is not resumed or is hidden, so
                    // page does not advance and the list keeps its old rows; only the load-more
                    // footer is ended.
                    if (!isResumed() || isHidden()) {
                        swipeRefreshLayout.finishLoadMore();
                        return;
                    }
                    // A missing data object or list throws JSONException, which is only printed,
                    // so the list stays unchanged.
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    List<ZhuanjiaModel> categorys = GsonUtils.fromJsonList(list.toString(), new TypeToken<List<ZhuanjiaModel>>() {
                    }.getType());
                    // Page 1 replaces the whole list, so a refresh does not append onto old rows.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // For example, reqPage 2 returning nine rows sets page to 3; an empty list
                    // leaves page as it is and marks the footer as having no more data.
                    if (categorys.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(categorys);
                    // Hidden after every parsed response, even an empty one.
                    tv_no_data.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int requestCode, String errorMsg) {
                super.requestFailure(requestCode, errorMsg);
                // Ends only the load-more footer; requestFinish ends the pull-down header.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Implemented by the host; setPager gets 1 to 3 from the tabs, and openVoice is not called in
     * this class.
     */
    public interface OnChangePager{
        public void setPager(int pager);
        public void openVoice();
    }
}
