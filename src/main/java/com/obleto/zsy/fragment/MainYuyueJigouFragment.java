/*
 * Shows a paged list of appointment entries under a header with a banner, a city label, a search
 * entry, a sort popup and two tabs. initView builds the header and the pull-to-refresh list, wires
 * their listeners, then issues the first request. Each load goes through requestData, which sends
 * the stored city code, the location, the shared page counter and the sort tag held on tv_znpx.
 * Page 1 replies replace the list and the banners, and later pages append. The page counter moves
 * forward only after a reply that has entries. onResume reloads from page 1 when the stored city
 * differs from the one shown.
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
import com.obleto.zsy.adapter.MainYuyueAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.MainYuyueModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.ChangeCitytActivity;
import com.obleto.zsy.main.MainActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.XibaoChucunDanweiActivity;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.value.Config;
import com.obleto.zsy.widget.ZhinengSortPop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约tab
 */

public class MainYuyueJigouFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {


    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private TextView tv_tab1, tv_tab2;
    private View v_tab1, v_tab2;

    private XBanner mXBanner;
    private MainYuyueAdapter adapter;
    private TextView tv_city;
    private int position;

    private LinearLayoutManager manager;
    private TextView tv_no_data;
    private TextView tv_znpx;
    private ZhinengSortPop zhinengSortPop;

    /**
     * Scrolls the list back to its first row, which is the header view.
     */
    public void setScrollTop() {
        recyclerView.scrollToPosition(0);
    }

    public OnChangePager onChangePager;

    public OnChangePager getOnChangePager() {
        return onChangePager;
    }

    public void setOnChangePager(OnChangePager onChangePager) {
        this.onChangePager = onChangePager;
    }

    /**
     * Callbacks to the host: setPager receives 1 when the second tab is tapped, and openVoice runs
     * when the search entry is tapped.
     */
    public interface OnChangePager {
        void setPager(int pager);
        void openVoice();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.head_main_yuyue, null);
        tv_znpx = headerView.findViewById(R.id.tv_znpx);
        tv_znpx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sort label stays highlighted while the popup is open, and the selection
                // callback below sets it back to the normal colour.
                zhinengSortPop.showAsDropDown(tv_znpx);
                tv_znpx.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            }
        });

        // The chosen option's display text becomes the label, and its tag becomes the value that
        // requestData sends as "sort". The list then reloads from page 1.
        zhinengSortPop = new ZhinengSortPop(mContext, new ZhinengSortPop.OnSelect() {
            @Override
            public void getChoose(String type, String tag) {
                tv_znpx.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_znpx.setText(type);
                tv_znpx.setTag(tag);
                page = 1;
                requestData();
            }
        });
        mXBanner = headerView.findViewById(R.id.xbanner);
        ViewHelper.setHeight(getActivity(), mXBanner, 0.66f);
        tv_city = headerView.findViewById(R.id.tv_city);
        // When no city is stored, the label shows a fixed default. onResume reads the same key
        // with an empty default and ignores that empty case.
        tv_city.setText(AppPrefer.getInstance(mContext).getString("currentCity", "全国"));
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChangeCitytActivity.class);
                startActivity(intent);
            }
        });

        headerView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks are guarded because the host may never register a listener.
                if(onChangePager!=null){
                    onChangePager.openVoice();
                }
            }
        });
        tv_no_data = (TextView) find(R.id.tv_no_data);
        tv_tab1 = headerView.findViewById(R.id.tv_tab1);
        tv_tab2 = headerView.findViewById(R.id.tv_tab2);
        v_tab1 = headerView.findViewById(R.id.v_tab1);
        v_tab2 = headerView.findViewById(R.id.v_tab2);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        // The first tab starts selected: its underline is visible and its text uses the main
        // colour. onClick has no case that switches this state.
        v_tab1.setVisibility(View.VISIBLE);
        v_tab2.setVisibility(View.INVISIBLE);
        tv_tab1.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        tv_tab2.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));

        recyclerView = (RecyclerView) find(R.id.recyclerView);
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        // The list is configured here and loads more through the load-more listener. That listener
        // requests the current page without resetting it, so it continues from where the last
        // non-empty reply left off.
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32f);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12f));
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down refresh restarts paging at 1, so the reply clears the list and
                // reloads the banners.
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

        adapter = new MainYuyueAdapter(R.layout.item_yingyong_yiyuan);
        // The header is added as an adapter header view, so it scrolls with the list rows.
        adapter.addHeaderView(headerView);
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
                // Estimates how far the list has scrolled as the first visible row's height times
                // its index, minus that row's top. For example, row 2 at 300 px high with top -50
                // gives 600 - (-50) = 650. The host activity receives this value to set the top
                // bar's alpha.
                int position = manager.findFirstVisibleItemPosition();
                View view = manager.findViewByPosition(position);
                //获取与该view的顶部的偏移量
                int lastOffset = view.getHeight() * position;
                int top = view.getTop();
                int scrollY = lastOffset - top;
                ((MainActivity) getActivity()).setYuyueTopAlpha(scrollY);
            }
        });
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner auto-play runs only between onStart and onStop.
        if (mXBanner != null) mXBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mXBanner != null) mXBanner.stopAutoPlay();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yuyue_jigou;
    }

    @Override
    public void onClick(View v) {
        // Only the second tab is handled, and it asks the host to switch to pager 1. Taps on the
        // first tab fall through with no effect.
        switch (v.getId()) {
            case R.id.tv_tab2:
                if(onChangePager!=null){
                    onChangePager.setPager(1);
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
        Intent intent = new Intent(mContext, XibaoChucunDanweiActivity.class);
        // The clicked entry is looked up in the adapter's data by the given position. Its id is
        // passed on as the "cellbankid" extra.
        intent.putExtra("cellbankid", this.adapter.getData().get(position).getId());
        startActivity(intent);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty stored city is skipped. A city that differs from the label updates the label
        // and reloads page 1. A city equal to the label does nothing, so returning from the city
        // picker without a change causes no request.
        String currentCity = AppPrefer.getInstance(mContext).getString("currentCity", "");
        if (!currentCity.isEmpty()) {
            if (!tv_city.getText().toString().equals(currentCity)) {
                tv_city.setText(currentCity);
                refresh();
            }
        }

    }

    /**
     * Public entry point for reloading from the first page.
     */
    public void refresh() {
        page = 1;
        requestData();
    }

    /**
     * The next page number to request. It is set back to 1 by refresh, pull-down and sort changes,
     * and raised only in the success handler.
     */
    private int page = 1;

    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "appoint.index.appointlist");
        map.put("type", "1");
        map.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode", ""));
        map.put("lngx", Config.longitude);
        map.put("laty", Config.latitude);
        map.put("page", String.valueOf(page));
        // The sort value is whatever tag the last popup choice stored on tv_znpx.
        map.put("sort", tv_znpx.getTag().toString());
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // The page is captured at send time so the reply is handled against the page it asked for,
        // even if page changes before it arrives.
        final int reqPage = page;
        HttpRequest.post(getActivity(), "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // Responses that arrive while the fragment is paused or hidden are dropped, so
                    // the list and page stay as they were; only the footer is ended.
                    if (!isResumed() || isHidden()) {
                        swipeRefreshLayout.finishLoadMore();
                        return;
                    }
                    // Entries are read from data.list[0].list, while banners are read from
                    // data.banner and only on page 1.
                    JSONObject jo = result.getJSONObject("data");
                    List<MainYuyueModel> list = GsonUtils.fromJsonList(jo.getJSONArray("list").getJSONObject(0).getJSONArray("list").toString(), new TypeToken<List<MainYuyueModel>>() {
                    }.getType());
                    // A first-page reply clears existing rows before appending and replaces the
                    // banner images.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        List<BannerModel> banners = GsonUtils.fromJsonList(jo.getJSONArray("banner").toString(), new TypeToken<List<BannerModel>>() {
                        }.getType());
                        mXBanner.setBannerData(banners);
                        mXBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                Glide.with(mContext).load(((BannerModel) model).getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
                            }
                        });
                    }
                    // The counter advances only past a page that returned entries. For example, a
                    // reply for page 3 with entries sets page to 4. An empty reply leaves page
                    // unchanged and marks the footer as having no more data.
                    if(list.size()>0){
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    }else{
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(list);
                    // The no-data text is hidden after any parsed reply, including an empty one.
                    tv_no_data.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When parsing a first-page reply fails, the list is emptied and the no-data
                    // text is shown. A failure on a later page keeps the rows already loaded.
                    // Either way, the footer stops offering more loads.
                    if(reqPage == 1){
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                    swipeRefreshLayout.finishLoadMoreWithNoMoreData();

                }
            }

            @Override
            public void requestFailure(int errorCode, String msg) {
                super.requestFailure(errorCode, msg);
                // A failed request ends the footer animation but keeps page as it was, so the next
                // load-more retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The pull-down indicator is ended here. The success and failure handlers end the
                // footer separately.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }
}
