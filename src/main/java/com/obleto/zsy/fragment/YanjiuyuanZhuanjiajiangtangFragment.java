/*
 * Shows a paged, sortable list fetched from the "research.forum.list" API, beneath a scrolling
 * header that holds a banner, a row of tabs and a row of four sort buttons. The shared fields page
 * and sort drive every request: pull-to-refresh and sort clicks reset page to 1, load-more asks
 * for the current page, and a successful non-empty response moves page forward. The first page is
 * requested from initView, and banner data arrives later from outside through setBanners. Tab
 * clicks go to an optional OnChangePager listener, and the list's scroll offset is reported to the
 * host activity, which must be a YanJiuYuanActivity.
 */
package com.obleto.zsy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import com.obleto.zsy.adapter.ZhuanjiajiangtangAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.ZhuanjiajiangtangModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.KechengDetailActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.YanJiuYuanActivity;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header views, the banner and the list rows; the banner item
 * click handler is empty, so tapping a banner does nothing.
 */
public class YanjiuyuanZhuanjiajiangtangFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
    private XBanner mXBanner;
    /**
     * tv_tab1..4 with their underline views v_tab1..4 form the tab row, and tv_sort1..4 form the
     * sort row; all of them live in the list header, while tv_no_data lives in the fragment's own
     * layout.
     */
    private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4, tv_sort1, tv_sort2, tv_sort3, tv_sort4, tv_no_data;
    private View v_tab1, v_tab2, v_tab3, v_tab4;
    private List<BannerModel> banners;

    private RecyclerView recyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager manager;


    public OnChangePager getOnChangePager() {
        return onChangePager;
    }

    /**
     * Stays null until setOnChangePager is called; every tab click checks for null, so clicks
     * before then are ignored.
     */
    public OnChangePager onChangePager;

    public void setOnChangePager(OnChangePager onChangePager) {
        this.onChangePager = onChangePager;
    }

    /**
     * onClick calls setPager with index 0, 1 or 3; openVoice is never called from this fragment.
     */
    public interface OnChangePager {
        void setPager(int pager);

        void openVoice();
    }

    public List<BannerModel> getBanners() {
        return banners;
    }

    /**
     * Must be called after initView, because mXBanner is only assigned there. Each banner model's
     * image URL is loaded by Glide into the banner's ImageView with the 600x300 request options.
     */
    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
        mXBanner.setBannerData(banners);
        mXBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                Glide.with(mContext).load(((BannerModel) model).getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
            }
        });

    }

    private ZhuanjiajiangtangAdapter adapter;
    /**
     * The 1-based page that the next requestData call asks for; it only moves forward inside the
     * success callback.
     */
    private int page = 1;
    /**
     * The sort code "1" to "4" sent with each request, chosen by which sort button was clicked
     * last.
     */
    private String sort = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjy_yuanshi;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

        // The header is inflated without a parent and added to the adapter as a header view, so it
        // scrolls together with the list rows.
        View header = LayoutInflater.from(mContext).inflate(R.layout.head_yanjiuyuan_home_zjjt, null);

        tv_sort1 = header.findViewById(R.id.tv_sort1);
        tv_sort1.setOnClickListener(this);
        tv_sort2 = header.findViewById(R.id.tv_sort2);
        tv_sort2.setOnClickListener(this);
        tv_sort3 = header.findViewById(R.id.tv_sort3);
        tv_sort3.setOnClickListener(this);
        tv_sort4 = header.findViewById(R.id.tv_sort4);
        tv_sort4.setOnClickListener(this);

        mXBanner = header.findViewById(R.id.xbanner);
        ViewHelper.setHeight(getActivity(), header.findViewById(R.id.rl_banner), 0.66f);
        // Looked up in the root view, not in the header, unlike the tab and sort views around it.
        tv_no_data = (TextView) find(R.id.tv_no_data);

        // The third tab starts out highlighted in main_color with its underline visible, and the
        // others are grey with hidden underlines, so tab3 marks this fragment's own page.
        tv_tab1 = header.findViewById(R.id.tv_tab1);
        tv_tab1.setOnClickListener(this);
        tv_tab1.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        tv_tab2 = header.findViewById(R.id.tv_tab2);
        tv_tab2.setOnClickListener(this);
        tv_tab2.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        tv_tab3 = header.findViewById(R.id.tv_tab3);
        tv_tab3.setOnClickListener(this);
        tv_tab3.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        tv_tab4 = header.findViewById(R.id.tv_tab4);
        tv_tab4.setOnClickListener(this);
        tv_tab4.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        v_tab1 = header.findViewById(R.id.v_tab1);
        v_tab1.setVisibility(View.INVISIBLE);
        v_tab2 = header.findViewById(R.id.v_tab2);
        v_tab2.setVisibility(View.INVISIBLE);
        v_tab3 = header.findViewById(R.id.v_tab3);
        v_tab3.setVisibility(View.VISIBLE);
        v_tab4 = header.findViewById(R.id.v_tab4);
        v_tab4.setVisibility(View.INVISIBLE);


        recyclerView = (RecyclerView) find(R.id.recyclerView);
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        // A pull-down restarts from page 1; the page-1 branch of the response then replaces the
        // list instead of appending to it.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        // Load-more requests whatever page is currently stored, which the previous successful
        // response has already moved forward.
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData();
            }
        });

        adapter = new ZhuanjiajiangtangAdapter(R.layout.item_zhuanjiajiangtang);
        adapter.addHeaderView(header);
        manager = new LinearLayoutManager(mContext);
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
                int firstPosition = manager.findFirstVisibleItemPosition();
                View firstVisibleItem = manager.findViewByPosition(firstPosition);
                // Estimates the scroll distance as if every row had the height of the first
                // visible one; with firstPosition 2, height 300 and top -50 this gives 2*300+50 =
                // 650.
                int top = firstPosition * firstVisibleItem.getHeight() - firstVisibleItem.getTop();
                ((YanJiuYuanActivity) getActivity()).setTopAlpha(top);
            }
        });

        // Loads the first page when the view is built, with page 1 and sort "1".
        requestData();

    }

    public void setScrollTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mXBanner is null until initView runs, so the check keeps autoplay calls from failing
        // before the view exists; autoplay runs only while the fragment is started.
        if (mXBanner != null)
            mXBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mXBanner != null)
            mXBanner.stopAutoPlay();
    }

    /**
     * Each sort button colours itself main_color and the other three grey, stores its code in sort
     * and reloads from page 1.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sort1:
                tv_sort1.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                tv_sort2.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_sort3.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_sort4.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                sort = "1";
                refresh();
                break;
            case R.id.tv_sort2:
                tv_sort1.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_sort2.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                tv_sort3.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_sort4.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                sort = "2";
                refresh();
                break;
            case R.id.tv_sort3:
                tv_sort1.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_sort2.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_sort3.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                tv_sort4.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                sort = "3";
                refresh();
                break;
            case R.id.tv_sort4:
                tv_sort1.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_sort2.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_sort3.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_sort4.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                sort = "4";
                refresh();
                break;


            // Tabs map to pager indexes 0, 1 and 3; tv_tab3 has no case, so clicking this
            // fragment's own tab does nothing.
            case R.id.tv_tab1:
                if (onChangePager != null) {
                    onChangePager.setPager(0);
                }
                break;
            case R.id.tv_tab2:
                if (onChangePager != null) {
                    onChangePager.setPager(1);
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
    public void onItemClick(XBanner banner, Object model, View view, int position) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * BaseQuickAdapter gives a position that already excludes the header view, so it indexes
     * getData() directly; the clicked item's id is passed under the key "forumid".
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, KechengDetailActivity.class);
        intent.putExtra("forumid", this.adapter.getData().get(position).getId());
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
     * Resetting page before requesting makes the response clear the old rows first.
     */
    public void refresh() {
        page = 1;
        requestData();
    }

    /**
     * Sends the page, the sort and the stored "mtoken" (empty string when none is saved) as form
     * parameters in one POST.
     */
    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "research.forum.list");
        params.put("page", String.valueOf(page));
        params.put("sort", sort);
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Captures the page this request was made for, so the callback still clears and advances
        // correctly even if a refresh changes page before the response arrives.
        final int reqPage = page;
        HttpRequest.post(getActivity(), "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // Responses arriving while the fragment is paused or hidden are dropped
                    // without advancing page, so the next request asks for the same page again;
                    // only the load-more footer is ended.
                    if (!isResumed() || isHidden()) {
                        swipeRefreshLayout.finishLoadMore();
                        return;
                    }
                    // Reads data.list from the response; if either key is missing, a JSONException
                    // is thrown, printed in the catch below, and the list is left as it was.
                    List<ZhuanjiajiangtangModel> models = GsonUtils.fromJsonList(result.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<ZhuanjiajiangtangModel>>() {
                    }.getType());
                    // A response to page 1 empties the list before adding, so a refresh or a sort
                    // change replaces the rows instead of adding to them.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // A non-empty page moves page to one past the page requested, for example from
                    // request 3 to 4; an empty page shows the no-more-data footer and leaves page
                    // as it is.
                    if (models.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(models);
                    // Hidden after every successful parse, even when page 1 comes back empty.
                    tv_no_data.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
                // page is not changed on failure, so the next load-more asks for the same page
                // again.
                super.requestFailure(code, errorMsg);
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh header is closed here, in one place, rather than separately in the
                // success and failure handlers.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }
}
