/*
 * Lists hospitals that match a search, one page at a time. The first keyword comes from the
 * intent, but every request reads the search box's current text, along with the city code from
 * preferences and the coordinates from Config. The page field is shared state: a search action, a
 * pull-to-refresh and a voice result each reset it to 1, load-more leaves it alone, and a
 * non-empty response advances it. Tapping a hospital opens YiyuanKeshiActivity with that
 * hospital's id.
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
import com.obleto.zsy.adapter.YingyongYiyuanListAdapter;
import com.obleto.zsy.entity.YingyongYiyuanModel;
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

public class YiyuanSearchResultActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener,
BaseQuickAdapter.OnItemClickListener {
    private ImageView iv_back;
    private EditText et_search;
    private ImageView iv_icon;
    private ImageView iv_voice;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private YingyongYiyuanListAdapter adapter;
    private TextView tv_no_data;
    private VoiceToTextDialog voiceToTextDialog;
    private View bar_top;
    private View v_top;
    /**
     * Only seeds the search box. Later requests use whatever the box holds.
     */
    private String keyword;

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yiyuan_search_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        keyword = getIntent().getStringExtra("keyword");
        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_no_data = find(R.id.tv_no_data);
        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        iv_icon =  find(R.id.iv_icon);
        iv_voice = find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        et_search =  find(R.id.et_search);
        et_search.setText(keyword);
        // Puts the cursor after the prefilled text. This needs the intent to carry a non-null
        // "keyword".
        et_search.setSelection(keyword.length());
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is handled. An empty box consumes the action
                // without sending a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    if(et_search.getText().toString().isEmpty()){
                        return true;
                    }
                    // A new search starts again from the first page, so its response replaces the
                    // list.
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
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        adapter = new YingyongYiyuanListAdapter(R.layout.item_yingyong_yiyuan);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });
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
                // Requests the page the last non-empty response advanced to.
                requestData();
            }
        });

        requestData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The voice dialog is built once, on the first focus change, so the voice button's show()
        // depends on this having run.
        if (voiceToTextDialog == null) {
            voiceToTextDialog = new VoiceToTextDialog(mContext);
            voiceToTextDialog.setOnVoiceResult(new VoiceToTextDialog.OnVoiceResult() {
                @Override
                public void getResult(String content) {
                    // Recognized speech replaces the box text and restarts the search at page 1.
                    et_search.setText(content);
                    page = 1;
                    requestData();
                }
            });
        }

    }

    /**
     * The next page to request; it starts at 1.
     */
    private int page = 1;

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

            default:
                break;
        }
    }

    /**
     * 请求医院列表数据
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "hosp.index.hosplist");
        map.put("city_id", AppPrefer.getInstance(mContext).getString("currentCityCode", ""));
        map.put("keywords", et_search.getText().toString());
        map.put("page", String.valueOf(page));
        map.put("lngx", Config.longitude);
        map.put("laty", Config.latitude);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Captured so that clearing and advancing in the response use the page this request asked
        // for, not whatever the field holds when the answer arrives.
        final int reqPage = page;
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {

                    List<YingyongYiyuanModel> list = GsonUtils.fromJsonList(
                            response.getJSONObject("data").getJSONObject("hosplist").getJSONArray("list").toString(),
                            new TypeToken<List<YingyongYiyuanModel>>() {
                            }.getType());
                    // Page 1 replaces the list; any later page appends.
                    if(reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // A non-empty page moves to the next one. For example, page 2 returning 10
                    // rows sets page to 3. An empty page marks the footer as having no more data
                    // and leaves page unchanged.
                    if(list.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    }else {
                       swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(list);
                    // The empty-state text appears only when no rows remain after appending.
                    if(adapter.getData().size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                    }else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch ( JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // Stops the footer spinner. Because page is unchanged, the next load-more asks for
                // the same page again.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull-to-refresh indicator once the request is over.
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
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, YiyuanKeshiActivity.class);
        // Uses this.adapter because the parameter of the same name shadows the field. Both refer
        // to the list's adapter.
        intent.putExtra("id", this.adapter.getData().get(position).getId());
        startActivity(intent);
    }
}
