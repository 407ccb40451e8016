/*
 * Shows a two-pane department picker for one hospital: the left list holds first-level departments
 * and the right list holds the children of the selected one. requestData posts the hospital id
 * from the intent and fills both lists from data.list. The left selection starts on the entry
 * whose id equals id2, or on the first entry. Tapping a right-hand entry either opens the doctor
 * list (type 0) or returns the chosen name and id with result code 30 and closes. Pull-to-refresh
 * clears id2, so a refresh always reselects the first entry.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.YiyuanKeshiGate1Adapter;
import com.obleto.zsy.adapter.YiyuanKeshiGate2Adapter;
import com.obleto.zsy.entity.YiyuanAllKeshiModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YiyuanKeshiSubActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener {
    private SmartRefreshLayout swipeRefreshLayout;
    //标识，0：点击二级科室跳转医生列表；1：点击二级科室返回所选科室；
    private int type;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private YiyuanKeshiGate1Adapter adapter1;
    private YiyuanKeshiGate2Adapter adapter2;
    /**
     * Kept as a field so the response handler can scroll the left list to the preselected entry.
     */
    private LinearLayoutManager manager;
    /**
     * 医院id
     */
    private String id1 = "";
    /**
     * 一级科室id
     */
    private String id2 = "";

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yiyuan_keshi_sub;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // getStringExtra returns null when the extra is absent, which replaces the "" default;
        // requestData and getLe2ForLv1 both handle a null here.
        id1 = getIntent().getStringExtra("id1");
        id2 = getIntent().getStringExtra("id2");
        // A missing "type" extra falls back to 0, so the screen opens the doctor list by default.
        type = getIntent().getIntExtra("type", 0);
        find(R.id.tv_back).setOnClickListener(this);
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        // The whole tree arrives in one response, so paging is off and only pull-to-refresh is
        // used.
        swipeRefreshLayout.setEnableLoadMore(false);
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With id2 null, getLe2ForLv1 returns 0, and setCindex(-1) clears the right-pane
                // highlight before the lists are reloaded. adapter2 is created further down, but
                // this runs only on a later pull, after initView has finished.
                id2 = null;
                adapter2.setCindex(-1);
                requestData();
            }
        });
        recyclerView1 = find(R.id.recyclerView);
        adapter1 = new YiyuanKeshiGate1Adapter(R.layout.item_yiyuan_keshi_sub1);
        manager = new LinearLayoutManager(mContext);
        recyclerView1.setLayoutManager(manager);
        recyclerView1.setAdapter(adapter1);
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapter1.setCindex(position);
                adapter1.notifyDataSetChanged();
                // The right pane is emptied and refilled with the tapped entry's children, with no
                // child marked as chosen.
                adapter2.getData().clear();
                adapter2.notifyDataSetChanged();
                adapter2.addData(adapter1.getData().get(position).getChildlist());
                adapter2.setCindex(-1);
                adapter2.notifyDataSetChanged();
            }
        });

        recyclerView2 = find(R.id.recyclerView2);
        adapter2 = new YiyuanKeshiGate2Adapter(R.layout.item_yiyuan_keshi_sub2);
        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        recyclerView2.setLayoutManager(manager1);
        recyclerView2.setAdapter(adapter2);
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getCindex below reads back this same position, so the intent extras come from
                // the tapped row.
                adapter2.setCindex(position);
                adapter2.notifyDataSetChanged();
                // For type 0 the doctor list gets the hospital id plus the child's id and name.
                // Any other type hands name and id back to the caller under result code 30.
                if( type == 0) {
                    Intent intent = new Intent(mContext, YiyuanYishengListActivity.class);
                    intent.putExtra("id1", id1);
                    intent.putExtra("id2", adapter2.getData().get(adapter2.getCindex()).getId());
                    intent.putExtra("title", adapter2.getData().get(adapter2.getCindex()).getName());
                    startActivity(intent);
                }else{
                    String name = adapter2.getData().get(adapter2.getCindex()).getName();
                    String id = adapter2.getData().get(adapter2.getCindex()).getId();
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("id", id);
                    setResult(30, intent);
                    finish();
                }

            }
        });
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 请求科室列表数据
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "sys.public.departlist");
        // A null or empty hospital id is sent as "".
        map.put("hospid", id1 == null || TextUtils.isEmpty(id1) ? "" : id1);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    // Any exception, from missing keys to bad indexes, is caught below and only
                    // printed. An empty list clears both panes and then throws at the get(…) call,
                    // so both panes stay empty.
                    List<YiyuanAllKeshiModel> list = GsonUtils.fromJsonList(response.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<YiyuanAllKeshiModel>>() {
                    }.getType());
                    adapter1.getData().clear();
                    adapter1.notifyDataSetChanged();
                    adapter1.addData(list);
                    // getLe2ForLv1 scans the freshly added list, so it must run after addData.
                    // Each of its three calls returns the same index.
                    adapter1.setCindex(getLe2ForLv1());
                    adapter1.notifyDataSetChanged();
                    manager.scrollToPosition(getLe2ForLv1());
                    adapter2.getData().clear();
                    adapter2.notifyDataSetChanged();
                    adapter2.addData(adapter1.getData().get(getLe2ForLv1()).getChildlist());
                    adapter2.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull-to-refresh indicator once the request is over.
                swipeRefreshLayout.finishRefresh();
            }
        });

    }

    /**
     * Linear search of the first-level entries for the one whose id equals id2. It returns 0 when
     * id2 is null or nothing matches. For example, ids [a, b, c] with id2 "c" give 2.
     */
    public int getLe2ForLv1(){
        if(id2 == null)
            return 0;
        for(int i=0; i<adapter1.getData().size(); i++){
            if(id2.equals( adapter1.getData().get(i).getId())){
                return i;
            }
        }
        return 0;
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
