/*
 * Shows a paged list of notices in a RecyclerView inside a SmartRefreshLayout and opens a tapped
 * notice's url in WebviewActivity. initView sets up the refresh header and load-more footer, the
 * adapter and the listeners, then asks for the first page. Pull-to-refresh resets page to 1, and
 * load-more sends the current page. The callbacks of requestData post sys.notice.getNoticeList,
 * then replace or append adapter rows, advance page and close the header or footer. The page field
 * is the state that the listeners and the callbacks share.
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
import com.obleto.zsy.adapter.MessageCenterAdapter;
import com.obleto.zsy.entity.MessageCenterListModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.WebviewActivity;
import com.obleto.zsy.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心通知
 */
public class MessageCenterNoticeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its refresh header and load-more footer are closed only from the request callbacks in
     * requestData.
     */
    private SmartRefreshLayout swipeRefreshLayout;
    private MessageCenterAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Next page to ask for. It starts at 1, is reset to 1 on refresh, and moves forward only after
     * a page comes back with rows.
     */
    private int page = 1;
    /**
     * Empty-state text, shown when the adapter holds no rows after a successful parse.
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
        // With setFinishDuration(0) the footer closes with no pause once finishLoadMore is called.
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        adapter = new MessageCenterAdapter(R.layout.item_message_center);
        // A tap reads the row's model from the outer adapter field by position and passes its url
        // under the "url" extra.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                // The callback parameter named adapter hides the field, so the field is reached
                // through MessageCenterNoticeFragment.this.
                intent.putExtra("url",MessageCenterNoticeFragment.this.adapter.getData().get(position).getUrl());
                startActivity(intent);
            }
        });


        recyclerView = find(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts again from the first page, and the page-1 response clears the old
                // rows before adding new ones.
                page = 1;
                requestData();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more sends page as it stands, which the last non-empty response already
                // moved past the rows shown.
                requestData();
            }
        });

        // First load for page 1.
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
        params.put("_apiname", "sys.notice.getNoticeList");
        params.put("page", String.valueOf(page));
        // When no token is stored, mtoken is sent as an empty string.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // reqPage keeps the page this call asked for. The callback decides clearing and the next
        // page from it, even if a refresh sets page to 1 while the call is in flight.
        final int reqPage = page;
        HttpRequest.post(getActivity(), "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject object) {
                try {
                    // Rows come from the top-level data array. If that key is missing, a
                    // JSONException is thrown and only printed, so the list, page and footer stay
                    // as they were.
                    List<MessageCenterListModel> data = GsonUtils.fromJsonList(object.getJSONArray("data").toString(), new TypeToken<List<MessageCenterListModel>>(){}.getType());

                    if (reqPage==1){
                        adapter.getData().clear();
                        // The backing list is cleared directly, so notifyDataSetChanged is needed
                        // for the RecyclerView to drop the old rows.
                        adapter.notifyDataSetChanged();
                    }
                    // A non-empty page sets page one past reqPage, so rows for page 2 make page 3.
                    // An empty page marks the footer as having no more data and leaves page
                    // unchanged.
                    if (data.size()>0){
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    }else{
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(data);
                    // The empty-state text follows the total number of rows held, not only this
                    // page's count.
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
                // Failure closes the footer without moving page, so the next load-more asks for
                // the same page again.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh header is closed only from requestFinish, not from the success or
                // failure handlers.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

}
