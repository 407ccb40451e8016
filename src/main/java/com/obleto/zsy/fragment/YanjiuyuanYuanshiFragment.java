/*
 * Shows a paged, three-column grid of entries below a header that holds an image banner and four
 * tab labels, with the second tab marked as current. initView builds the header, sets up the
 * pull-to-refresh layout and adapter, then calls requestData for page 1. Pull-to-refresh goes
 * through refresh, which resets the page before requesting; load-more calls requestData directly.
 * requestData posts the page number and appends the returned list to the adapter. Tab clicks are
 * forwarded to an OnChangePager listener, item clicks open a detail activity, and scrolling
 * reports an offset to the hosting activity.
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
import com.obleto.zsy.adapter.YuanshiListAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.YuanshiModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.YanJiuYuanActivity;
import com.obleto.zsy.main.YuanshiDetailActivity;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the tab labels, the banner and grid items, so each callback has to
 * tell its source apart by view id or by signature.
 */
public class YanjiuyuanYuanshiFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private TextView tv_no_data;
    private YuanshiListAdapter adapter;
    private SmartRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager manager;
    private XBanner mXBanner;
    private List<BannerModel> banners;
    private TextView tv_tab1;
    private TextView tv_tab3;
    private TextView tv_tab4;
    private TextView tv_tab2;
    private View v_tab1;
    private View v_tab2;
    private View v_tab3;
    private View v_tab4;
    /**
     * Set by the host; while it is null, tab clicks do nothing.
     */
    public OnChangePager onChangePager;
    /**
     * One-based number of the next page to request; it moves forward only after a non-empty
     * response.
     */
    private int page = 1;

    public OnChangePager getOnChangePager() {
        return onChangePager;
    }

    public void setOnChangePager(OnChangePager onChangePager) {
        this.onChangePager = onChangePager;
    }

    public List<BannerModel> getBanners() {
        return banners;
    }

    /**
     * mXBanner is assigned in initView, so calling this earlier throws a NullPointerException.
     * Each banner model is loaded into its slide from getXBannerUrl with
     * GlideRequestOptions.OPTIONS_600_300.
     */
    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
        mXBanner.setBannerData(banners);
        //设置XBanner的adapter
        mXBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                Glide.with(mContext).load(((BannerModel) model).getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjy_yuanshi;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The header is inflated without a parent and later attached to the adapter as a header
        // view, so it scrolls together with the grid.
        View head = LayoutInflater.from(mContext).inflate(R.layout.head_yanjiuyuan_home, null);
        mXBanner = head.findViewById(R.id.xbanner);
        ViewHelper.setHeight(getActivity(), head.findViewById(R.id.rl_banner), 0.66f);
        tv_no_data = find(R.id.tv_no_data);
        // The second tab is the current page: only it gets main_color and a visible underline, and
        // the others get the normal tab color with hidden underlines.
        tv_tab1 = head.findViewById(R.id.tv_tab1);
        tv_tab1.setOnClickListener(this);
        tv_tab1.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        tv_tab2 = head.findViewById(R.id.tv_tab2);
        tv_tab2.setOnClickListener(this);
        tv_tab2.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        tv_tab3 = head.findViewById(R.id.tv_tab3);
        tv_tab3.setOnClickListener(this);
        tv_tab3.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        tv_tab4 = head.findViewById(R.id.tv_tab4);
        tv_tab4.setOnClickListener(this);
        tv_tab4.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        v_tab1 = head.findViewById(R.id.v_tab1);
        v_tab1.setVisibility(View.INVISIBLE);
        v_tab2 = head.findViewById(R.id.v_tab2);
        v_tab2.setVisibility(View.VISIBLE);
        v_tab3 = head.findViewById(R.id.v_tab3);
        v_tab3.setVisibility(View.INVISIBLE);
        v_tab4 = head.findViewById(R.id.v_tab4);
        v_tab4.setVisibility(View.INVISIBLE);
        recyclerView = find(R.id.recyclerView);
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh starts over from page 1 and replaces the list.
                refresh();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more asks for the current value of page, which the last non-empty response
                // has already advanced.
                requestData();
            }
        });
        adapter = new YuanshiListAdapter(R.layout.item_yuanshi);
        adapter.addHeaderView(head);
        // The field is typed LinearLayoutManager; GridLayoutManager extends it, so the scroll
        // listener can still call findFirstVisibleItemPosition.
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
                // 当前显示第一个Item的位置
                int position = manager.findFirstVisibleItemPosition();
                View firstVisibleItem = manager.findViewByPosition(position);
                int itemHeight = firstVisibleItem.getHeight();
                // 向下滚动的距离 + 当前不能完全显示Item的高度 = 当前透明度的范围
                int alphaH = itemHeight * position - firstVisibleItem.getTop();
                ((YanJiuYuanActivity) getActivity()).setTopAlpha(alphaH);
            }
        });
        // Initial load for page 1.
        requestData();
    }

    public void setScrollTop() {
        // Position 0 is the header, so this shows the banner and tabs again.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run before initView has assigned the banner, hence the null check; onStop
        // guards the same way.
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
        // Tabs 1, 3 and 4 map to pager indices 0, 2 and 3. tv_tab2 has no case, so tapping the
        // current tab does nothing.
        switch (v.getId()) {
            case R.id.tv_tab1:
                if (onChangePager != null)
                    onChangePager.setPager(0);
                break;
            case R.id.tv_tab3:
                if (onChangePager != null)
                    onChangePager.setPager(2);
                break;
            case R.id.tv_tab4:
                if (onChangePager != null)
                    onChangePager.setPager(3);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, YuanshiDetailActivity.class);
        // The entry's id is passed as the "naid" extra, using the adapter's own data list at the
        // clicked position.
        intent.putExtra("naid", this.adapter.getData().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refresh() {
        // Only resets the counter; the old rows stay until the page-1 response arrives and clears
        // them.
        page = 1;
        requestData();
    }

    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "research.index.nalist");
        map.put("page", String.valueOf(page));
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // The requested page is captured so the response handles that page even if refresh changes
        // page while the call is in flight.
        final int reqPage = page;
        HttpRequest.post(getActivity(), "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // A response that arrives while the fragment is paused or hidden is dropped.
                    // The page does not advance; only the load-more footer is ended.
                    if (isResumed() && !isHidden()) {
                        // The list is read from data.list. A missing key throws JSONException,
                        // which is caught and printed, and then none of the footer calls in this
                        // branch run.
                        List<YuanshiModel> list = GsonUtils.fromJsonList(result.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<YuanshiModel>>() {
                        }.getType());
                        // A page-1 response replaces the list rather than appending to it.
                        if (reqPage == 1) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Example: reqPage 3 returns 10 items, page becomes 4 and the footer stays
                        // open. An empty list marks no more data and leaves page unchanged.
                        if (list.size() > 0) {
                            page = reqPage + 1;
                            swipeRefreshLayout.finishLoadMore();
                        } else {
                            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        adapter.addData(list);
                        // The empty-state text is hidden after any accepted response, even when
                        // the list is empty.
                        tv_no_data.setVisibility(View.GONE);
                    } else {
                        swipeRefreshLayout.finishLoadMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int statusCode, String msg) {
                super.requestFailure(statusCode, msg);
                // On failure page is not changed, so the next load-more requests the same page
                // again.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull-to-refresh header whether the request succeeded or failed.
                swipeRefreshLayout.finishRefresh();

            }
        });
    }

    /**
     * Callback the host uses to switch the pager; this class calls setPager only, never openVoice.
     */
    public interface OnChangePager {
        void setPager(int index);

        void openVoice();
    }
}
