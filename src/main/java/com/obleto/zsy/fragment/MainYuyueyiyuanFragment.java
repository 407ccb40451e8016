/*
 * Shows a paged, pull-to-refresh list fetched from the appointlist API, under a header that holds
 * a banner, a city label, a search view, a sort selector and two tabs. initView builds the header
 * and adapter, then wires pull-to-refresh, load-more and the sort popup. All three of these lead
 * into requestData, which posts the page, city code, coordinates and sort key. Its callback
 * replaces the rows on page 1 or appends them otherwise, and moves `page` forward. onResume
 * reloads from page 1 when the stored city has changed, and scrolling reports an offset to the
 * host MainActivity.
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
import com.obleto.zsy.main.YiyuanInfoVipActivity;
import com.obleto.zsy.main.YiyuanKeshiActivity;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.value.Config;
import com.obleto.zsy.widget.ZhinengSortPop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainYuyueyiyuanFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MainYuyueAdapter adapter;
    private int page = 1;
    private LinearLayoutManager manager;
    private TextView tv_city, tv_tab1, tv_tab2, tv_no_data, tv_znpx;
    private XBanner mXBanner;
    private View v_tab1, v_tab2;
    /**
     * Host callback for tab switching and the search view; it may stay null, so every use checks
     * it first.
     */
    public OnChangePager onChangePager;
    private ZhinengSortPop zhinengSortPop;

    public OnChangePager getOnChangePager() {
        return onChangePager;
    }

    public void setOnChangePager(OnChangePager onChangePager) {
        this.onChangePager = onChangePager;
    }

    /**
     * Read from the "position" argument in initView; no other code here reads it.
     */
    private int position;

    protected int getLayoutId() {
        return R.layout.fragment_yuyue_yiyuan;
    }

    protected void initView(View view, Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.head_main_yuyue, null);
        tv_znpx = (TextView) headView.findViewById(R.id.tv_znpx);
        tv_znpx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is highlighted while the popup is open; getChoose below restores the
                // normal colour once a choice is made.
                zhinengSortPop.showAsDropDown(tv_znpx);
                tv_znpx.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));

            }
        });
        zhinengSortPop = new ZhinengSortPop(mContext, new ZhinengSortPop.OnSelect() {
            @Override
            public void getChoose(String name, String keyvalue) {
                tv_znpx.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_znpx.setText(name);
                // The chosen key is kept in the view's tag, where requestData reads it as the
                // "sort" parameter, and the list then restarts from page 1.
                tv_znpx.setTag(keyvalue);
                page = 1;
                requestData();
            }
        });
        mXBanner = (XBanner) headView.findViewById(R.id.xbanner);
        ViewHelper.setHeight(getActivity(), mXBanner, 0.66f);
        tv_city = (TextView) headView.findViewById(R.id.tv_city);
        // Falls back to a default label when no city has been stored; onResume compares this text
        // with the stored city.
        tv_city.setText(AppPrefer.getInstance(mContext).getString("currentCity","全国"));
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangeCitytActivity.class);
                startActivity(intent);
            }
        });
        headView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChangePager != null) {
                    onChangePager.openVoice();
                }
            }
        });
        tv_no_data = (TextView) find(R.id.tv_no_data);
        tv_tab1 = (TextView) headView.findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) headView.findViewById(R.id.tv_tab2);
        v_tab1 = headView.findViewById(R.id.v_tab1);
        v_tab2 = headView.findViewById(R.id.v_tab2);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        // The second tab starts selected, with its underline shown and its text highlighted, while
        // the first tab is dimmed.
        v_tab1.setVisibility(View.INVISIBLE);
        v_tab2.setVisibility(View.VISIBLE);
        tv_tab1.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        tv_tab2.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A pull-down resets paging, so the reply is treated as page 1 and replaces the
                // rows instead of adding to them.
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more reuses the current `page`, which the last non-empty reply left one
                // past the page it loaded.
                requestData();
            }
        });
        adapter = new MainYuyueAdapter(R.layout.item_yingyong_yiyuan);
        // The header is a row of the adapter, so the list and the header scroll together.
        adapter.addHeaderView(headView);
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
                //调用实现渐变方法
                int firstVisibleItem = manager.findFirstVisibleItemPosition();
                View firstItem = manager.findViewByPosition(firstVisibleItem);
                // Estimates how far the list has scrolled, assuming every row before the first
                // visible one has that row's height. For example, first visible position 2, height
                // 300 and top -50 give 2*300+50 = 650, which is passed to the host as the top bar
                // alpha.
                int alpha = firstVisibleItem * firstItem.getHeight() - firstItem.getTop();
                ((MainActivity) getActivity()).setYuyueTopAlpha(alpha);
            }
        });
        requestData();
    }

    public void setScrollTop() {
        // Position 0 is the header view, so this shows the banner again.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only tv_tab1 is handled; it asks the host, when set, to switch its pager to position 0.
        switch (v.getId()) {
            case R.id.tv_tab1:
                if (onChangePager != null) {
                    onChangePager.setPager(0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        String currentCity = AppPrefer.getInstance(mContext).getString("currentCity","");
        // The empty default skips the check when no city is stored. A reload happens only when the
        // stored city differs from the label, for example after a choice in ChangeCitytActivity.
        if(!currentCity.isEmpty()&&!tv_city.getText().toString().equals(currentCity)){
            tv_city.setText(currentCity);
            refresh();
        }
    }

    /**
     * Restarts paging at 1, so the next reply replaces the list and the banner.
     */
    public void refresh() {
        page = 1;
        requestData();
    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "appoint.index.appointlist");
        params.put("type", "2");
        // The city is sent by its stored code, while the label shows the stored name.
        params.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode",""));
        params.put("lngx", Config.longitude);
        params.put("laty", Config.latitude);
        params.put("page", String.valueOf(page));
        // The sort key comes from the tag that getChoose sets on tv_znpx.
        params.put("sort", tv_znpx.getTag().toString());
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Captures the page this request asked for, so the callback acts on it even if `page`
        // changes before the reply arrives.
        final int reqPage = page;
        HttpRequest.post(getActivity(), "", params, new JsonResult() {
            public void reqestSuccess(JSONObject data) {
                try {
                    // A response that arrives while this fragment is paused or hidden is dropped;
                    // only the load-more footer is ended, so paging can go on.
                    if (!isResumed() || isHidden()) {
                        swipeRefreshLayout.finishLoadMore();
                        return;
                    }
                    JSONObject object = data.getJSONObject("data");
                    // The rows sit two levels down, at data.list[0].list; if any level is missing,
                    // a JSONException sends control to the catch below.
                    JSONArray jsonArray = object.getJSONArray("list").getJSONObject(0).getJSONArray("list");
                    List<MainYuyueModel> rows = GsonUtils.fromJsonList(jsonArray.toString(), new TypeToken<List<MainYuyueModel>>() {
                    }.getType());
                    // Only a page-1 reply clears the old rows and reloads the banner from
                    // data.banner.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        List<BannerModel> gallerys = GsonUtils.fromJsonList(object.getJSONArray("banner").toString(), new TypeToken<List<BannerModel>>() {
                        }.getType());
                        mXBanner.setBannerData(gallerys);
                        mXBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                Glide.with(mContext).load(((BannerModel) model).getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView)view);
                            }
                        });
                    }
                    if (rows.size() > 0) {
                        // `page` moves forward only when rows came back. For example, a reply to
                        // page 3 with 10 rows sets page to 4, while an empty reply leaves it at 3
                        // and marks the footer as having no more data.
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(rows);
                    tv_no_data.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure for page 1, the list is emptied and the no-data text is
                    // shown; for later pages, the rows already loaded stay. In both cases
                    // load-more is stopped.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                    swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void requestFailure(int status, String message) {
                super.requestFailure(status, message);
                // A failed request ends only the load-more state, so `page` is unchanged and the
                // same page is asked for again on the next load-more.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull-down animation once the request is over, whatever its result.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        // The entry's `ishot` value picks the screen: "1" opens YiyuanInfoVipActivity, and any
        // other value opens YiyuanKeshiActivity. Both screens get the entry's id as "id".
        if (this.adapter.getData().get(position).getIshot().equals("1")) {
            intent = new Intent(mContext, YiyuanInfoVipActivity.class);
            intent.putExtra("id", this.adapter.getData().get(position).getId());
            startActivity(intent);
        } else {
            intent = new Intent(mContext, YiyuanKeshiActivity.class);
            intent.putExtra("id", this.adapter.getData().get(position).getId());
            startActivity(intent);
        }

    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {

    }

    /**
     * Implemented by the host: setPager switches its pager to a position, and openVoice is called
     * when the header search view is tapped.
     */
    public interface OnChangePager {
        public void setPager(int position);

        public void openVoice();
    }
}
