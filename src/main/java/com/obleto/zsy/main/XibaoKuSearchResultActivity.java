/*
 * Shows paginated search results for a keyword passed in the launching Intent's "keyword" extra.
 * initView fills the search box and connects four triggers to requestData: the keyboard search
 * action, pull-to-refresh, load-more and voice input. requestData posts the keyword, page number
 * and stored city, location and token, then appends the parsed rows to the adapter. The shared
 * page field is reset to 1 by every new search or refresh and advanced only after a non-empty page
 * arrives. Tapping a row opens XibaoChucunInfoActivity with that row's id and product name.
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
import com.obleto.zsy.adapter.XibaokuAdapter;
import com.obleto.zsy.entity.XibaokuModel;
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

public class XibaoKuSearchResultActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
    private ImageView iv_back;
    private TextView tv_no_data;

    private View v_top;
    private View bar_top;
    private ImageView iv_icon;
    private ImageView iv_voice;
    private EditText et_search;
    private VoiceToTextDialog voiceToTextDialog;
    private RecyclerView recyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private XibaokuAdapter adapter;
    /**
     * Next page to request. It starts at 1 and is set back to 1 by a new search or a refresh. It
     * moves to reqPage + 1 only when a response brings at least one item, so an empty page leaves
     * it unchanged.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xibao_ku_search_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_no_data = find(R.id.tv_no_data);

        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);

        iv_icon = find(R.id.iv_icon);
        iv_voice = find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        et_search = find(R.id.et_search);
        final String keyword = getIntent().getStringExtra("keyword");
        et_search.setText(keyword);
        // The caret goes after the prefilled keyword, so further typing appends to it.
        et_search.setSelection(keyword.length());
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. An empty box consumes the action without
                // sending a request. A non-empty one restarts at page 1 so the response replaces
                // the old rows. Returning false for other actions leaves them to the editor's
                // default handling.
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
                    if (et_search.getText().toString().isEmpty()){
                        return true;
                    }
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
        // The list content stays in place while the footer shows, and setFinishDuration(0) makes
        // the footer finish without a delay.
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        adapter = new XibaokuAdapter(R.layout.item_xibaokun);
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
        // Refresh resets to page 1 so the response clears the list. Load-more keeps the current
        // page, which the previous successful response already advanced.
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
        // The first request uses page 1 and the keyword just placed in the search box.
        requestData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (voiceToTextDialog == null) {
            voiceToTextDialog = new VoiceToTextDialog(mContext);
            voiceToTextDialog.setOnVoiceResult(new VoiceToTextDialog.OnVoiceResult() {
                @Override
                public void getResult(String result) {
                    voiceToTextDialog.cancel();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice:
                voiceToTextDialog.show();
                break;
        }
    }

    /**
     * City code and token come from preferences, defaulting to an empty string, and longitude and
     * latitude come from Config.
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "cellbank.storage.list");
        map.put("keywords", et_search.getText().toString());
        map.put("page", String.valueOf(page));
        map.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode", ""));
        map.put("lngx", Config.longitude);
        map.put("laty", Config.latitude);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // reqPage fixes the page this request was sent for. The callback then decides between
        // clearing and appending, and picks the next page, from the page actually requested even
        // if page changed meanwhile. Example: page 3 returning 10 items sets page to 4; page 3
        // returning none keeps page at 3 and marks the footer as having no more data.
        final int reqPage = page;
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                JSONObject data;
                try {
                    data = jsonObject.getJSONObject("data");
                    // Rows are read from data.list.list; a missing key throws JSONException, and
                    // the catch below then skips all list and footer updates.
                    List<XibaokuModel> list = GsonUtils.fromJsonList(data.getJSONObject("list").getJSONArray("list").toString(), new TypeToken<List<XibaokuModel>>() {
                    }.getType());
                    // Only a first-page response drops the existing rows, so later pages
                    // accumulate below them.
                    if (reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (list.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(list);

                    // The empty-state label depends on the adapter's total row count after the
                    // append, not on this page's size.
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
            public void requestFailure(int errorType, String msg) {
                super.requestFailure(errorType, msg);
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
        Intent intent = new Intent(mContext, XibaoChucunInfoActivity.class);
        intent.putExtra("id", this.adapter.getData().get(position).getId());
        intent.putExtra("title", this.adapter.getData().get(position).getProductname());
        startActivity(intent);
    }
}
