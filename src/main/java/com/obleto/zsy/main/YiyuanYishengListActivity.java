/*
 * Shows a paged list of doctors for one hospital department, with the title, hospital id and
 * department id taken from the intent. requestData posts both ids and the current page, then
 * appends the doctors found under data.doclist.list. Pull-to-refresh resets page to 1, which makes
 * the next response replace the list. Load-more requests the stored page, which advances only when
 * a response carries rows.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleto.zsy.adapter.YiyuanYishengListAdapter;
import com.obleto.zsy.entity.YiyuanYishengModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiyuanYishengListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView tv_title;
    private TextView tv_no_data;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private YiyuanYishengListAdapter adapter;
    /**
     * Hospital id. When opened from the department picker, this is that screen's id1.
     */
    private String id1;
    /**
     * Department id. When opened from the department picker, this is the tapped second-level
     * entry's id.
     */
    private String id2;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yiyuan_yisheng_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        id1 = getIntent().getStringExtra("id1");
        id2 = getIntent().getStringExtra("id2");
        find(R.id.tv_back).setOnClickListener(this);
        tv_title = find(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_no_data = find(R.id.tv_no_data);
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        recyclerView = find(R.id.recyclerView);
        adapter = new YiyuanYishengListAdapter(R.layout.item_yiyuan_yisheng);
        // Both ids are handed to the adapter before any rows arrive.
        adapter.setHospAndDepartId(id1, id2);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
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

        requestData();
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
            case R.id.tv_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 请求医生列表数据
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "hosp.index.hospdepartappoint");
        // Both ids are sent exactly as received from the intent, with no conversion of null to "".
        map.put("hospid", id1);
        map.put("departid", id2);
        map.put("page", String.valueOf(page));
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Captured so the response clears and advances according to the page it asked for, not the
        // field's value when the answer arrives.
        final int reqPage = page;
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    List<YiyuanYishengModel> list = GsonUtils.fromJsonList(
                            response.getJSONObject("data").getJSONObject("doclist").getJSONArray("list").toString(),
                            new TypeToken<List<YiyuanYishengModel>>() {
                            }.getType());
                    // A page-1 response replaces the current rows.
                    if(reqPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // For example, page 1 returning 10 doctors sets page to 2. An empty page
                    // switches the footer to no-more-data and keeps page as it is.
                    if(list.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    }else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(list);
                    // The empty-state text shows only when no rows remain after appending.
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
                // Stops the footer spinner. The next load-more retries the same page.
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

}
