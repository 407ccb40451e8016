/*
 * Lists items fetched page by page from the "cellbank.product.banklist" request and lets the user
 * search or open a row. Intent extras choose the mode: typeid without cellbankid shows a header
 * with banner and city picker under a top bar that fades in on scroll. Any other combination shows
 * an opaque bar with a title instead. initView resets the stored city, builds the list and sends
 * the first request. Refresh, load-more and a city change in onResume all go through requestData,
 * which shares the page counter with them. Keyboard or voice search opens the search results
 * screen, and a row tap opens the detail screen.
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
import android.widget.RelativeLayout;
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
import com.obleto.zsy.adapter.XibaoCunchuAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.XibaoCunchuModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.value.Config;
import com.obleto.zsy.widget.VoiceToTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 细胞储存列表
 */
public class XibaoChucunCategoryActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {

    private XBanner mXBanner;
    private List<BannerModel> banners;
    private ImageView iv_back, iv_icon, iv_voice;
    private EditText et_search;
    private View v_top;
    private View bar_top;
    private XibaoCunchuAdapter adapter;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Read from intent extras in initView; a non-null hospitalid replaces typeid and cellbankid in
     * the request and makes row taps send type "2".
     */
    private String typeid, cellbankid, hospitalid;
    private TextView tv_no_data, tv_city;
    /**
     * Built lazily in onWindowFocusChanged rather than in initView, and only once.
     */
    private VoiceToTextDialog voiceToTextDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xibao_chucun_category;
    }

    /**
     * Next page to request: set to 1 on refresh and on a city change, and moved past the requested
     * page only when a response returns rows.
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        // Every time the screen is built the stored city is reset to "全国" with code "0", so the
        // first request uses city_id "0" and onResume sees no change until another city is chosen.
        AppPrefer.getInstance(mContext).put("currentCity", "全国");
        AppPrefer.getInstance(mContext).put("currentCityCode", "0");
        typeid = getIntent().getStringExtra("typeid");
        cellbankid = getIntent().getStringExtra("cellbankid");
        hospitalid = getIntent().getStringExtra("hospitalid");

        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);
        banners = new ArrayList<>();
        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        iv_icon = find(R.id.iv_icon);
        iv_voice = find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);

        et_search = find(R.id.et_search);
        tv_no_data = find(R.id.tv_no_data);
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        adapter = new XibaoCunchuAdapter(R.layout.item_xibao_chucun);
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Header mode needs typeid set and cellbankid null; the same test gates the scroll fade,
        // the banner update and the city check in onResume.
        if (typeid != null && cellbankid == null) {
            adapter.addHeaderView(addHeadView());
        } else {
            // Without a header the bar is fully opaque from the start, and the 75 dp top padding
            // keeps the first row from sitting under it.
            v_top.setAlpha(1);
            recyclerView.setPadding(0, ViewHelper.dp2px(mContext, 75), 0, 0);
            iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back));
            iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_search_black));
            iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_voice_black));
            et_search.setHintTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n2));

            ImmersionBar.with(this).statusBarDarkFont(true).init();
            find(R.id.rl_top).setVisibility(View.GONE);
            TextView tv_title = find(R.id.tv_title);
            tv_title.setText(getIntent().getStringExtra("title"));
        }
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
                if (typeid != null && cellbankid == null) {
                    int firstVisibleItem = manager.findFirstVisibleItemPosition();
                    View view = manager.findViewByPosition(firstVisibleItem);
                    // The offset assumes each row is as tall as the first visible one; position 0
                    // with top -150 gives 150 and alpha 0.5, while position 2 with height 200 and
                    // top -50 gives 450, capped to 300 for alpha 1.
                    int scrollY = firstVisibleItem * view.getHeight() - view.getTop();
                    if (scrollY >= 300) {
                        scrollY = 300;
                    }
                    float alpha = scrollY / 300f;
                    v_top.setAlpha(alpha);
                    // bar_top fades along with v_top only below Android M; from M on its alpha is
                    // left unchanged.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        bar_top.setAlpha(alpha);
                    }
                    // The icons and status bar font switch to dark once the offset passes 30, well
                    // before the bar is fully opaque at 300.
                    if (scrollY > 30) {
                        iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back));
                        iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_search_black));
                        iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_voice_black));
                        et_search.setHintTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n2));
                        ImmersionBar.with(XibaoChucunCategoryActivity.this).statusBarDarkFont(true).init();
                    } else {
                        iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back_white));
                        iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_search_white));
                        iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_voice_white));
                        et_search.setHintTextColor(ContextCompat.getColor(mContext, R.color.main_white));
                        ImmersionBar.with(XibaoChucunCategoryActivity.this).statusBarDarkFont(false).init();
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, while load-more below keeps page as it is, which is
                // the page after the last one that returned rows.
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

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled; an empty keyword consumes the event without
                // leaving, and other actions return false so the default handling runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = et_search.getText().toString();
                    if (keyword.isEmpty()) {
                        return true;
                    }
                    Intent intent = new Intent(mContext, XibaoChucunSearchResultActivity.class);
                    intent.putExtra("keyword", et_search.getText().toString());
                    intent.putExtra("typeid", typeid);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        requestData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (voiceToTextDialog == null) {
            voiceToTextDialog = new VoiceToTextDialog(mContext);
            // Voice results open the same search screen with the same extras as a typed keyword.
            voiceToTextDialog.setOnVoiceResult(new VoiceToTextDialog.OnVoiceResult() {
                @Override
                public void getResult(String result) {
                    Intent intent = new Intent(mContext, XibaoChucunSearchResultActivity.class);
                    intent.putExtra("keyword", result);
                    intent.putExtra("typeid", typeid);
                    startActivity(intent);
                }
            });
        }
    }

    public View addHeadView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.head_xibaoku, null);
        RelativeLayout rl_banner = view.findViewById(R.id.rl_banner);
        ViewHelper.setHeight(mContext, rl_banner, 0.73f);
        mXBanner = view.findViewById(R.id.xbanner);
        mXBanner.setOnItemClickListener(this);
        tv_city = view.findViewById(R.id.tv_city);
        // The stored city is "全国" at this point, because initView resets it before building the
        // header.
        tv_city.setText(AppPrefer.getInstance(mContext).getString("currentCity", "全国"));
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChangeCitytActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this header entry and the voice icon in onClick open the same dialog.
                voiceToTextDialog.show();
            }
        });
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only header mode has tv_city. Page 1 reloads only when the stored city is non-empty and
        // differs from the label, as happens after returning from ChangeCitytActivity with a new
        // choice.
        if (typeid != null && cellbankid == null) {
            String currentCity = AppPrefer.getInstance(mContext).getString("currentCity", "");
            if (!currentCity.isEmpty() && !tv_city.getText().toString().equals(currentCity)) {
                tv_city.setText(currentCity);
                page = 1;
                requestData();
            }
        }
    }

    /**
     * Banner taps are received but do nothing.
     */
    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_voice) {
            voiceToTextDialog.show();
        }
    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "cellbank.product.banklist");

        // When hospitalid is present it is the only filter sent; typeid and cellbankid are left
        // out.
        if (hospitalid != null) {
            params.put("hospitalid", hospitalid);
        } else {
            params.put("typeid", typeid);
            if (cellbankid != null) {
                params.put("cellbankid", cellbankid);
            }
        }

        params.put("page", String.valueOf(page));
        params.put("lngx", Config.longitude);
        params.put("laty", Config.latitude);
        // Falls back to an empty string when no city code or token is stored.
        params.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode", ""));
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Copying page keeps the response tied to the page it asked for, even if a refresh resets
        // page while a load-more is still running.
        final int reqPage = page;
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonResult) {
                try {
                    JSONObject data = jsonResult.getJSONObject("data");
                    // In header mode each response replaces the banner list with the single image
                    // from data.banner, later pages included.
                    if (typeid != null && cellbankid == null) {
                        //设置轮播数据
                        String banner = data.optString("banner");
                        BannerModel bannerModel = new BannerModel();
                        bannerModel.setThumb(banner);
                        banners.clear();
                        banners.add(bannerModel);
                        mXBanner.setBannerData(banners);
                        mXBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                Glide.with(mContext).load(((BannerModel) model).getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into(((ImageView) view));
                            }
                        });
                    }

                    // Rows sit two levels down, in data.list.list.
                    JSONObject datas = data.getJSONObject("list");
                    List<XibaoCunchuModel> datas2 = GsonUtils.fromJsonList(datas.getJSONArray("list").toString(), new TypeToken<List<XibaoCunchuModel>>() {
                    }.getType());

                    // A page-1 response clears the old rows before adding, so refresh and city
                    // change replace the list instead of appending.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // A non-empty page moves the counter on, so reqPage 3 leaves page 4; an empty
                    // page shows the no-more-data footer and leaves page unchanged.
                    if (datas2.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(datas2);
                    // The empty-state text depends on the whole list after merging, not on this
                    // page alone.
                    if (adapter.getData().size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorCode, String errorInfo) {
                super.requestFailure(errorCode, errorInfo);
                // Failure only stops the load-more footer; the refresh header is closed in
                // requestFinish.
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
    public void onStart() {
        super.onStart();
        // mXBanner exists only in header mode, so banner auto-play starts and stops with the
        // screen's visibility only there.
        if (mXBanner != null) {
            mXBanner.startAutoPlay();
        }
    }

    // 停止自动翻页
    @Override
    public void onStop() {
        super.onStop();
        if (mXBanner != null) {
            mXBanner.stopAutoPlay();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, XibaoChucunDetailActivity.class);
        // Reads the id from the activity's own adapter field, not from the callback's adapter
        // argument.
        intent.putExtra("productid", this.adapter.getData().get(position).getId());
        if (hospitalid != null) {
            intent.putExtra("type", "2");
        }
        startActivity(intent);
    }
}
