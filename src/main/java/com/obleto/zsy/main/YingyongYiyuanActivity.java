/*
 * Shows a paged list of entries from the "hosp.index.hosplist" API below a header that holds a
 * banner carousel, a city label, a sort dropdown and shortcut links, with a search box and a
 * voice-search dialog on top. requestData builds its parameters from the shared page counter, the
 * sort value stored as tv_znpx's tag, the stored city code and the configured coordinates. Its
 * callback clears the list for page 1, appends the rows, and moves page forward only when rows
 * came back. Pull-to-refresh, a new sort choice and a changed city reset page to 1 before
 * requesting, while load-more reuses the current page. The scroll offset fades the top bar and
 * swaps its icons and status-bar font between light and dark.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.YingyongYiyuanListAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.YingyongYiyuanModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.value.Config;
import com.obleto.zsy.widget.VoiceToTextDialog;
import com.obleto.zsy.widget.ZhinengSortPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingyongYiyuanActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {

    private ImageView iv_back, iv_icon,iv_voice;
    private TextView tv_city, tv_dxzl, tv_znpx;
    private View v_top, bar_top;
    private EditText et_search;
    private VoiceToTextDialog voiceToTextDialog;
    private XBanner mXBanner;
    private List<BannerModel> banners;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private YingyongYiyuanListAdapter adapter;
    private ZhinengSortPop zhinengSortPop;

    /**
     * Next page to request. The success callback moves it forward, so after a failed or empty load
     * the next load-more asks for the same page again.
     */
    private int page = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_yingyong_yiyuan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        // Every time this screen is created, the stored city name and code are reset to a fixed
        // default with code "0". onResume compares the header label against this stored value.
        AppPrefer.getInstance(mContext).put("currentCity", "全国");
        AppPrefer.getInstance(mContext).put("currentCityCode", "0");

        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);

        banners = new ArrayList<>();

        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        iv_icon = find(R.id.iv_icon);

        iv_voice = find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);

        et_search = find(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. An empty query is swallowed with
                // true so nothing opens. A non-empty query opens the results screen with it as
                // "keyword", and the box is cleared for the next search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_search.getText().toString().isEmpty())
                        return true;
                    Intent searchIntent = new Intent(mContext, YiyuanSearchResultActivity.class);
                    searchIntent.putExtra("keyword", et_search.getText().toString());
                    startActivity(searchIntent);
                    et_search.setText("");
                    return true;
                }
                return false;
            }
        });
        // A chosen option puts its value in tv_znpx's tag, which requestData sends as "sort", and
        // the list reloads from page 1. The label colour goes back to normal after the click
        // handler highlighted it when the popup opened.
        zhinengSortPop = new ZhinengSortPop(mContext, new ZhinengSortPop.OnSelect() {
            @Override
            public void getChoose(String name, String value) {
                tv_znpx.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                tv_znpx.setText(name);
                tv_znpx.setTag(value);
                page = 1;
                requestData();
            }
        });

        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);

        // Footer and header styling for the refresh layout: a 32-unit footer that does not push
        // content up, a material spinner without the wave, and a footer that finishes instantly
        // with 12-size text.
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        adapter = new YingyongYiyuanListAdapter(R.layout.item_yingyong_yiyuan);
        final LinearLayoutManager manager=new LinearLayoutManager(mContext);
        // addHeadView also assigns mXBanner, tv_dxzl and tv_znpx, which requestData reads. It has
        // to run before the first requestData call at the end of initView.
        adapter.addHeaderView(addHeadView());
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
                          // Estimates the scrolled distance from the first visible row's position
                          // times its height, minus its top offset, capped at 300. For example,
                          // position 0 with top -120 gives 120 and alpha 0.4, while position 1
                          // with height 500 and top -50 gives 550, which is capped to 300 for
                          // alpha 1.0.
                          int position = manager.findFirstVisibleItemPosition();
                          View firstVisibleItemView = manager.findViewByPosition(position);
                          int itemHeight = firstVisibleItemView.getHeight();
                          int i = (position) * itemHeight - firstVisibleItemView.getTop();
                          if (i >= 300)
                              i = 300;
                          float alph = ((float) i / 300);
                          v_top.setAlpha(alph);
                          // Below API 23, bar_top fades along with v_top. On newer versions only
                          // v_top fades.
                          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                              bar_top.setAlpha(alph);
                          }
                          // Past 30 pixels of scroll the bar switches to dark icons, a dark hint
                          // and a dark status-bar font; otherwise it uses the white versions. This
                          // check runs on every scroll callback, not just when crossing the
                          // threshold.
                          if (i > 30) {
                              iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back));
                              iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_search_black));
                              iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_voice_black));
                              et_search.setHintTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n2));
                              ImmersionBar.with(YingyongYiyuanActivity.this)
                                      .statusBarDarkFont(true)
                                      .init();
                          } else {
                              iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back_white));
                              iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_search_white));
                              iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_voice_white));
                              et_search.setHintTextColor(ContextCompat.getColor(mContext, R.color.main_white));
                              ImmersionBar.with(YingyongYiyuanActivity.this)
                                      .statusBarDarkFont(false)
                                      .init();
                          }
                      }
                  }
        );
        // A refresh restarts from page 1 so the callback replaces the rows. Load-more keeps the
        // current page so the callback appends.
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
                requestData();
            }
        });
        // Initial load of page 1.
        requestData();
    }

    /**
     * Inflates the list header and wires its controls. tv_city starts with the stored city, which
     * initView has just reset. Picking a new city in the opened screen is detected in onResume.
     * The tv_search handler uses voiceToTextDialog, which exists only after the window first gains
     * focus.
     */
    public View addHeadView() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.head_yingyong_yiyuan, null);
        mXBanner = headView.findViewById(R.id.xbanner);
        mXBanner.setOnItemClickListener(this);
        tv_dxzl = headView.findViewById(R.id.tv_dxzl);
        tv_dxzl.setOnClickListener(this);
        tv_znpx = headView.findViewById(R.id.tv_znpx);
        tv_znpx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhinengSortPop.showAsDropDown(tv_znpx);
                tv_znpx.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            }
        });
        tv_city = headView.findViewById(R.id.tv_city);
        tv_city.setText(AppPrefer.getInstance(mContext).getString("currentCity", "全国"));
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangeCitytActivity.class);
                startActivity(intent);
            }
        });
        headView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceToTextDialog.show();
            }
        });
        headView.findViewById(R.id.tv_lcyj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LinchuanMoreActivity.class));
            }
        });

        return headView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The dialog is built once, on the first focus gain, and later focus changes skip it. A
        // voice result opens the results screen with the recognised text as "keyword", without the
        // empty check used for typed search.
        if (voiceToTextDialog==null){
            voiceToTextDialog = new VoiceToTextDialog(mContext);
            voiceToTextDialog.setOnVoiceResult(new VoiceToTextDialog.OnVoiceResult() {
                @Override
                public void getResult(String result) {
                    Intent searchIntent = new Intent(mContext, YiyuanSearchResultActivity.class);
                    searchIntent.putExtra("keyword", result);
                    startActivity(searchIntent);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the city picker, a non-empty stored city that differs from the
        // label updates the label and reloads page 1, so the request sends the newly stored
        // "currentCityCode". An empty stored value is ignored.
        String city = AppPrefer.getInstance(mContext).getString("currentCity", "");
        if (!city.isEmpty() && !tv_city.getText().toString().equals(city)) {
            tv_city.setText(city);
            page = 1;
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice:
                voiceToTextDialog.show();
                break;
            case R.id.tv_dxzl:
                // The tag is filled from the response's "cureurl" in requestData, so a click
                // before the first successful response does nothing.
                if (tv_dxzl.getTag() != null) {
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("url", tv_dxzl.getTag().toString());
                    startActivity(intent);
                }
                break;
        }
    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "hosp.index.hosplist");
        params.put("page", String.valueOf(page));
        params.put("lngx", Config.longitude);
        params.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode", ""));
        params.put("laty", Config.latitude);
        params.put("sort", tv_znpx.getTag().toString());
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // The page is captured at send time, so the callback decides between replacing and
        // appending by the page that was actually requested, even if page has changed in the
        // meantime.
        final int reqPage = page;
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    JSONObject dataBody = response.getJSONObject("data");
                    // Banner data and the URL tag are rebuilt from every successful response,
                    // load-more pages included.
                    tv_dxzl.setTag(dataBody.optString("cureurl"));
                    //banner列表实体类
                    JSONArray bannerArray = dataBody.getJSONArray("banner");
                    banners = GsonUtils.fromJsonList(bannerArray.toString(), new TypeToken<List<BannerModel>>() {
                    }.getType());
                    mXBanner.setBannerData(banners);
                    mXBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            Glide.with(mContext).load(((BannerModel) model).getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
                        }
                    });
                    JSONObject listObj = dataBody.getJSONObject("hosplist");
                    JSONArray jsonArray = listObj.getJSONArray("list");
                    List<YingyongYiyuanModel> yiyuanModels = GsonUtils.fromJsonList(jsonArray.toString(), new TypeToken<List<YingyongYiyuanModel>>() {
                    }.getType());
                    // Page 1 clears the existing rows before appending, so a refresh, sort or city
                    // change replaces the list instead of adding duplicates.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // For example, a request for page 3 that returns 10 rows sets page to 4. One
                    // that returns 0 rows leaves page at 3 and marks the footer as having no more
                    // data.
                    if (yiyuanModels.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(yiyuanModels);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errCode, String errMsg) {
                super.requestFailure(errCode, errMsg);
                // Ends the load-more indicator without touching page, so the next load-more
                // retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Stops the pull-to-refresh spinner when a request finishes.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }


    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        if (mXBanner!=null){
        // Banner autoplay runs only while the screen is visible; the null check covers the time
        // before the header exists.
        mXBanner.startAutoPlay();}
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止轮播
        if (mXBanner!=null){
        mXBanner.stopAutoPlay();}
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // An ishot value of "1" opens the VIP detail screen, and any other value opens the regular
        // one. Both receive the row's id. this.adapter is the field holding the rows, not the
        // adapter parameter.
        if (this.adapter.getData().get(position).getIshot().equals("1")){
            //vip
            Intent intent=new Intent(mContext,YiyuanInfoVipActivity.class);
            intent.putExtra("id",this.adapter.getData().get(position).getId());
            startActivity(intent);
        }else{
            //普通
            Intent intent=new Intent(mContext,YiyuanKeshiActivity.class);
            intent.putExtra("id",this.adapter.getData().get(position).getId());
            startActivity(intent);
        }
    }
}
