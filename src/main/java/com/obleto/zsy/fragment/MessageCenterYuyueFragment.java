/*
 * Shows a paged list of appointment messages from appoint.index.remarklist and opens the detail
 * screen that matches a tapped row's type. initView sets up the SmartRefreshLayout header and
 * footer, the adapter and its row-click routing, and the refresh and load-more listeners, then
 * requests the first page. requestData sends page and the stored mtoken. Its callbacks read rows
 * from a nested list, clear on page 1, append, and move page forward only when rows arrive. The
 * page field ties the listeners to the responses.
 */
package com.obleto.zsy.fragment;

import android.content.Intent;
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
import com.obleto.zsy.adapter.MessageCenterYuyueAdapter;
import com.obleto.zsy.entity.MessageCenterYuyueModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.YuyueJigouDetailForUserActivity;
import com.obleto.zsy.main.YuyueYiyuanDetailForUserActivity;
import com.obleto.zsy.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心、预约
 */
public class MessageCenterYuyueFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the list; the request callbacks end its refresh and load-more states.
     */
    private SmartRefreshLayout swipeRefreshLayout;
    private MessageCenterYuyueAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Page sent with the next request. It is set to 1 by refresh and raised by one past the
     * answered page when that page had rows.
     */
    private int page = 1;
    /**
     * Made visible when the adapter ends up with no rows after a response is parsed.
     */
    private TextView tv_no_data;


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_no_data = find(R.id.tv_no_data);

        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        // The footer is 32 tall with 12-size title text, and setFinishDuration(0) closes it with
        // no delay.
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        adapter = new MessageCenterYuyueAdapter(R.layout.item_message_center);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type "1" opens YuyueYiyuanDetailForUserActivity and any other type opens
                // YuyueJigouDetailForUserActivity. Both get the row's appointid under the
                // "appointid" extra. The model is read from the outer adapter field, because the
                // callback parameter of the same name hides it.
                if (MessageCenterYuyueFragment.this.adapter.getData().get(position).getType().equals("1")){
                    Intent intent = new Intent(mContext, YuyueYiyuanDetailForUserActivity.class);
                    intent.putExtra("appointid",MessageCenterYuyueFragment.this.adapter.getData().get(position).getAppointid());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, YuyueJigouDetailForUserActivity.class);
                    intent.putExtra("appointid",MessageCenterYuyueFragment.this.adapter.getData().get(position).getAppointid());
                    startActivity(intent);
                }
            }
        });


        recyclerView = find(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh goes back to page 1, whose response replaces the current rows.
                page = 1;
                requestData();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses page, which already points past the last page that returned
                // rows.
                requestData();
            }
        });

        // Initial request for page 1.
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_center;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One request serves first load, refresh and load-more. The page the request asked for
     * decides whether the list is cleared.
     */
    public void requestData(){
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "appoint.index.remarklist");
        params.put("page", String.valueOf(page));
        // The token is read from AppPrefer and is an empty string when absent.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // The page is captured now so the callback's clearing and paging use the page actually
        // requested, not one a later refresh may have set.
        final int reqPage = page;
        HttpRequest.post(getActivity(), "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject object) {
                try {
                    // Rows sit under data.list. If data is not an object or list is absent, a
                    // JSONException is thrown and only printed, and nothing in the list, page or
                    // footer changes.
                    List<MessageCenterYuyueModel> data = GsonUtils.fromJsonList(object.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<MessageCenterYuyueModel>>(){}.getType());

                    if (reqPage==1){
                        // The adapter's list is cleared in place, and notifyDataSetChanged makes
                        // the view forget the old rows.
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Rows for page 3 set page to 4. No rows marks the footer as having no more
                    // data and keeps page as it is, so further load-more stops.
                    if (data.size()>0){
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    }else{
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // On page 1 these rows fill the list just cleared; otherwise they follow the
                    // rows already shown.
                    adapter.addData(data);
                    // The empty-state text is judged on all rows held after the append.
                    if (adapter.getData().size()>0){
                        tv_no_data.setVisibility(View.GONE);
                    }else{
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String result) {
                super.requestFailure(code, result);
                // On failure the footer is closed and page is not advanced, so the same page is
                // asked for again on the next load-more.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh header is closed from requestFinish, outside the success and failure
                // handlers.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

}
