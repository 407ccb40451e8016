/*
 * Lists products from the cellbank.product.banklist API without a keyword, under a header that
 * holds a horizontal row of categories from cellbank.product.list, the current city and a
 * voice-search trigger. Creating the screen stores a default city name with city code "0" in
 * preferences. requestData sends that code, and onResume reloads page 1 when the stored city name
 * no longer matches the header label. Typed or spoken searches do not filter this list; they open
 * XibaoChucunSearchResultActivity with the keyword. Paging follows the same page and reqPage
 * scheme as the results screen, and tapping a category or a product opens its category or detail
 * screen.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.obleto.zsy.adapter.ChanpinChucunMuluAdapter;
import com.obleto.zsy.adapter.XibaoCunchuAdapter;
import com.obleto.zsy.entity.ChanpinChucunMuluModel;
import com.obleto.zsy.entity.XibaoCunchuModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.value.Config;
import com.obleto.zsy.widget.VoiceToTextDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XibaoCunchuActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
    private ImageView iv_back;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private XibaoCunchuAdapter adapter;
    /**
     * Next page to request; it is set to 1 before a reload so the response replaces the list, and
     * only a non-empty response advances it.
     */
    private int page = 1;
    private View bar_top;
    private View v_top;
    private ImageView iv_icon;
    private EditText et_search;
    private ImageView iv_voice;
    private VoiceToTextDialog voiceToTextDialog;
    /**
     * rv_top and horizontalAdapter are created in addHeadView, so they stay null until that runs
     * during initView.
     */
    private RecyclerView rv_top;
    private ChanpinChucunMuluAdapter horizontalAdapter;
    /**
     * Header label holding the city name; onResume compares it with the stored city to detect a
     * change.
     */
    private TextView tv_city;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xibao_cunchu;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // Each new instance resets the stored city to the default with code "0", overriding any
        // earlier choice; the results screen also reads currentCityCode, so its searches use this
        // value too.
        AppPrefer.getInstance(mContext).put("currentCity","全国");
        AppPrefer.getInstance(mContext).put("currentCityCode","0");
        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);
        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        iv_icon = find(R.id.iv_icon);
        iv_voice = find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        et_search = find(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty input is swallowed: returning true consumes the search action without
                    // opening anything.
                    if (et_search.getText().toString().isEmpty())
                        return true;
                    Intent intent = new Intent(mContext, XibaoChucunSearchResultActivity.class);
                    intent.putExtra("keyword", et_search.getText().toString());
                    startActivity(intent);
                    // Clearing the box after launching means the search field is empty on return
                    // to this screen.
                    et_search.setText("");
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        MaterialHeader mHeader = new MaterialHeader(mContext);
        mHeader.setShowBezierWave(false);
        swipeRefreshLayout.setRefreshHeader(mHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12);
        swipeRefreshLayout.setRefreshFooter(classicsFooter);
        adapter = new XibaoCunchuAdapter(R.layout.item_xibao_chucun);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // The header has to be added here, which creates horizontalAdapter, before the refresh
        // listener or requestHeadData can use it.
        adapter.addHeaderView(addHeadView());
        recyclerView.setLayoutManager(layoutManager);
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
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Categories are refetched on refresh only if the first fetch left the row empty;
                // the product list always restarts at page 1.
                if (horizontalAdapter.getData().size() == 0) {
                    requestHeadData();
                }
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more sends the page value that the previous non-empty response advanced.
                requestData();
            }
        });
        // The two requests run independently and each fills its own adapter, so their responses
        // can arrive in either order.
        requestHeadData();
        requestData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Built on the first focus change only; both iv_voice and the header's tv_search need it
        // to exist before they are tapped.
        if (voiceToTextDialog == null) {
            voiceToTextDialog = new VoiceToTextDialog(mContext);
            voiceToTextDialog.setOnVoiceResult(new VoiceToTextDialog.OnVoiceResult() {
                @Override
                public void getResult(String result) {
                    // A spoken query opens the results screen rather than filtering this list, the
                    // same as a typed one.
                    Intent intent = new Intent(mContext, XibaoChucunSearchResultActivity.class);
                    intent.putExtra("keyword", result);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Inflates the header, wires its category row, city label and search trigger, and stores
     * rv_top, horizontalAdapter and tv_city in fields for later requests and onResume.
     */
    public View addHeadView() {
        View topView = LayoutInflater.from(mContext).inflate(R.layout.head_xibao_chucun, null);
        rv_top = topView.findViewById(R.id.rv_top);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_top.setLayoutManager(linearLayoutManager);
        horizontalAdapter = new ChanpinChucunMuluAdapter(R.layout.head_home_horizontal_item);
        horizontalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, XibaoChucunCategoryActivity.class);
                // Passes the tapped category's id as typeid to the category screen.
                intent.putExtra("typeid", horizontalAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
        horizontalAdapter.setWH(0.25f, 0.34f);
        rv_top.setAdapter(horizontalAdapter);
        tv_city = topView.findViewById(R.id.tv_city);
        // Reads the city name that initView has just written, so on creation the label matches the
        // stored value and the first onResume sends no extra request.
        tv_city.setText(AppPrefer.getInstance(mContext).getString("currentCity", "全国"));
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //地址选择
                Intent intent = new Intent(mContext, ChangeCitytActivity.class);
                startActivity(intent);
            }
        });
        topView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same voice dialog as iv_voice.
                voiceToTextDialog.show();
            }
        });
        return topView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty default means a missing preference never triggers a reload.
        String newCity = AppPrefer.getInstance(mContext).getString("currentCity", "");
        // Reloads only when the stored city differs from the label. For example, if the label
        // shows the default and the stored name has since changed, the label is updated and page 1
        // is requested with the city code read inside requestData.
        if (!newCity.isEmpty() && !tv_city.getText().toString().equals(newCity)) {
            tv_city.setText(newCity);
            page = 1;
            requestData();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice:
                voiceToTextDialog.show();
                break;
        }
    }

    /**
     * Uses the same paging as the results screen, but without keywords or typeid and with no
     * empty-state label. Each call requests one page; the first page replaces the rows, and page
     * moves to reqPage + 1 only on a non-empty list. A JSONException leaves everything unchanged.
     */
    public void requestData() {
        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "cellbank.product.banklist");
        param.put("page", page + "");
        param.put("lngx", Config.longitude);
        param.put("laty", Config.latitude);
        param.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode", ""));
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Captured so that the callback decides clearing and the next page from the page this call
        // sent.
        final int reqPage = page;
        HttpRequest.post(this, "", param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                try {
                    List<XibaoCunchuModel> list = GsonUtils.fromJsonList(data.getJSONObject("data").getJSONObject("list").getJSONArray("list").toString(), new TypeToken<List<XibaoCunchuModel>>() {
                    }.getType());
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // An empty page switches the footer to no-more-data and leaves page where it
                    // was.
                    if (list.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String err_msg) {
                super.requestFailure(code, err_msg);
                // Ends the load-more state on failure without changing page, so the next load-more
                // retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Stops the refresh header after every request, including load-more requests and
                // city-change reloads.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Fetches the categories shown in the header row; unlike the product list this call is not
     * paged, and its rows sit directly under data.list.
     */
    public void requestHeadData() {
        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "cellbank.product.list");
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, null, param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                try {
                    List<ChanpinChucunMuluModel> list = GsonUtils.fromJsonList(data.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<ChanpinChucunMuluModel>>() {
                    }.getType());
                    // Replaces rather than appends, so a repeat fetch from onRefresh cannot
                    // duplicate categories.
                    horizontalAdapter.getData().clear();
                    horizontalAdapter.notifyDataSetChanged();
                    horizontalAdapter.addData(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String err_msg) {
                super.requestFailure(code, err_msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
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
        Intent intent = new Intent(mContext, XibaoChucunDetailActivity.class);
        // Uses the activity's adapter field rather than the callback parameter to find the tapped
        // product's id.
        intent.putExtra("productid", this.adapter.getData().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {

    }
}
