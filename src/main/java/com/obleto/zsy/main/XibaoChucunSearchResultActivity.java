/*
 * Shows paged product search results from the cellbank.product.banklist API, starting from a
 * keyword (and optionally a typeid) passed in the launching Intent. The search box, the voice
 * dialog, pull-to-refresh and load-more each reset or advance the shared page counter and then
 * call requestData. requestData reads the current search text, the stored city code and the token,
 * and feeds the parsed rows into the adapter. The page counter moves forward only after a
 * non-empty response, and a first-page response replaces the list instead of appending to it.
 * Tapping a row opens the detail screen with that row's product id.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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
import com.obleto.zsy.adapter.XibaoCunchuAdapter;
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

public class XibaoChucunSearchResultActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
    private ImageView iv_back;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private XibaoCunchuAdapter adapter;
    /**
     * Next page to request; a value of 1 means the next response replaces the list. Only a
     * successful non-empty response in requestData advances it.
     */
    private int page = 1;
    /**
     * Initial search text from the Intent extra; later searches read the edit box, not this field.
     */
    private String keyword;
    /**
     * Optional category filter from the Intent; when it is null the typeid parameter is left out
     * of every request.
     */
    private String typeid;
    private View bar_top;
    private View v_top;
    private ImageView iv_icon;
    private EditText et_search;
    private ImageView iv_voice;
    /**
     * Created lazily in onWindowFocusChanged, so it is null until the window first gains focus.
     */
    private VoiceToTextDialog voiceToTextDialog;
    /**
     * Empty-state label, shown whenever the adapter holds no rows after a response.
     */
    private TextView tv_no_data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xibao_ku_search_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // keyword must be non-null, because keyword.length() is called below for setSelection, so
        // a launch without this extra throws there.
        keyword = getIntent().getStringExtra("keyword");
        typeid = getIntent().getStringExtra("typeid");
        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_no_data = find(R.id.tv_no_data);
        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        iv_icon = find(R.id.iv_icon);
        iv_voice = find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        et_search = find(R.id.et_search);
        et_search.setText(keyword);
        // Puts the cursor after the prefilled text; for example, a keyword of length 5 gives
        // selection index 5.
        et_search.setSelection(keyword.length());
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box is ignored but still returns true, so the search action is
                    // consumed without a request.
                    if (et_search.getText().toString().isEmpty())
                        return true;
                    // Resetting to page 1 makes the response clear the old results instead of
                    // appending to them.
                    page = 1;
                    requestData();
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
                // A refresh always restarts from page 1; the list is cleared only when that
                // response arrives, so the old rows stay visible until then.
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses the current page value, which the previous non-empty response
                // already advanced.
                requestData();
            }
        });
        requestData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The dialog is built on the first focus change only; later focus changes reuse it.
        if (voiceToTextDialog == null) {
            voiceToTextDialog = new VoiceToTextDialog(mContext);
            voiceToTextDialog.setOnVoiceResult(new VoiceToTextDialog.OnVoiceResult() {
                @Override
                public void getResult(String result) {
                    // The recognised text goes into the edit box because requestData reads the box
                    // rather than keyword.
                    et_search.setText(result);
                    page = 1;
                    requestData();
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice:
                // Relies on onWindowFocusChanged having already created the dialog.
                voiceToTextDialog.show();
                break;
        }
    }

    /**
     * Posts one page of the search and merges the result into the adapter. Example: with page 1
     * and 10 rows returned, the list is replaced and page becomes 2; a following load-more sends
     * page 2, and if that returns 0 rows the footer switches to no-more-data and page stays 2.
     */
    public void requestData() {
        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "cellbank.product.banklist");
        param.put("page", page + "");
        if (typeid != null) {
            param.put("typeid", typeid);
        }
        // The keyword is taken from the edit box at call time, so edits take effect on the next
        // search, refresh or load-more.
        param.put("keywords", et_search.getText().toString());
        param.put("lngx", Config.longitude);
        param.put("laty", Config.latitude);
        // City code and token come from preferences; missing values are sent as empty strings.
        param.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode", ""));
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Captures the page actually sent, so the callback decides clearing and the next page from
        // this request's page even if page changes before the response arrives.
        final int reqPage = page;
        HttpRequest.post(this, "", param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                try {
                    // Expects the rows under data.list.list; a missing key throws JSONException,
                    // which is caught below and leaves the list and page unchanged.
                    List<XibaoCunchuModel> list = GsonUtils.fromJsonList(data.getJSONObject("data").getJSONObject("list").getJSONArray("list").toString(), new TypeToken<List<XibaoCunchuModel>>() {
                    }.getType());
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (list.size() > 0) {
                        // Sets the next page from reqPage rather than incrementing page, so two
                        // responses for the same page both produce the same next value.
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(list);
                    // Checks the total row count after the merge, so an empty later page does not
                    // show the empty label while earlier rows remain.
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
            public void requestFailure(int code, String err_msg) {
                super.requestFailure(code, err_msg);
                // Stops the load-more footer without touching page, so the next load-more retries
                // the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull-to-refresh animation when any request finishes, including
                // load-more requests.
                swipeRefreshLayout.finishRefresh();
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
    public void onItemClick(XBanner banner, Object model, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the activity's adapter field rather than the callback parameter to look up the
        // tapped row's id.
        Intent intent = new Intent(mContext, XibaoChucunDetailActivity.class);
        intent.putExtra("productid", this.adapter.getData().get(position).getId());
        startActivity(intent);
    }
}
