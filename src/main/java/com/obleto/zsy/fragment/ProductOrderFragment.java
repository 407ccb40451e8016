/*
 * Shows one category of product orders in an ExpandableListView whose groups stay open, with
 * pull-to-refresh and load-more paging. The category given to the constructor is sent as
 * orderlisttype with every request. Data loads on each onResume, which resets paging and clears
 * the rows. It loads again when the adapter calls upData, or calls payResult with 0. Every load
 * goes through requestHttp, which refills the list handed to the adapter and then expands all
 * groups again.
 */
package com.obleto.zsy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleto.zsy.adapter.ProductOrderAdapter;
import com.obleto.zsy.entity.ProductOrderModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the one-argument constructor; the order type it takes is kept in a
 * field.
 */
@SuppressLint("ValidFragment")
public class ProductOrderFragment extends BaseFragment implements ProductOrderAdapter.OnNotice {
    /**
     * The fragment clears and refills this exact instance, the one passed to the adapter, then
     * calls notifyDataSetChanged.
     */
    private List<ProductOrderModel> list;
    private ProductOrderAdapter cpadapter;
    private RelativeLayout rlDefaultLayout;
    private ExpandableListView ptrlv;
    private SmartRefreshLayout swipeRefreshLayout;

    /**
     * Order category sent to the server; "1" unless the one-argument constructor supplies another
     * value.
     */
    private String orderlisttype = "1";
    private int page = 1;

    public ProductOrderFragment(){

    }

    public ProductOrderFragment(String type){
        this.orderlisttype = type;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        list = new ArrayList<>();
        cpadapter = new ProductOrderAdapter(getActivity(), list, this);
        rlDefaultLayout = view.findViewById(R.id.rl_default_data_layout);
        ptrlv = view.findViewById(R.id.prel_productorder);
        ptrlv.setGroupIndicator(null);
        ptrlv.setAdapter(cpadapter);
        for (int i = 0; i < cpadapter.getGroupCount(); i++) {
            ptrlv.expandGroup(i);
        }
        ptrlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so tapping a group header never
                // collapses it.
                return true;
            }
        });

        swipeRefreshLayout = find(R.id.swipeRefreshLayout);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32.0f);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                requestHttp();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No reset here, so the request uses the page left by the last successful reply.
                requestHttp();
            }
        });
    }

    private void requestHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "order.index.orderlist");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        params.put("orderlisttype", ""+orderlisttype);
        params.put("page", ""+page);
        // Copies page at send time so the callback decides between replacing and appending by the
        // page that was actually asked for.
        final int reqPage = page;
        HttpRequest.post(getActivity(), "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    Type type = new TypeToken<List<ProductOrderModel>>() {
                    }.getType();
                    List<ProductOrderModel> list = GsonUtils.fromJsonList(jsonArray.toString(), type);
                    // An empty first page shows the default layout, drops the old rows and leaves
                    // page as it is.
                    if (reqPage == 1 && list.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ProductOrderFragment.this.list.clear();
                        cpadapter.notifyDataSetChanged();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        if (reqPage == 1) {
                            ProductOrderFragment.this.list.clear();
                        }
                        // A later page with no rows still reaches the update below, e.g. an empty
                        // page 3 shows no more data and sets page to 4.
                        if (list.size() == 0) {
                            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            swipeRefreshLayout.finishLoadMore();
                        }
                        page = reqPage + 1;
                        ProductOrderFragment.this.list.addAll(list);
                        cpadapter.notifyDataSetChanged();
                    }
                    // Expands every group again after the rows change, so new groups show open to
                    // match the click listener that blocks collapsing.
                    for (int i = 0; i < cpadapter.getGroupCount(); i++) {
                        ptrlv.expandGroup(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errcode, String errmsg) {
                super.requestFailure(errcode, errmsg);
                // Page is left as it was, so the next load-more retries the same page.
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
    public void upData() {
        // Called by the adapter through OnNotice; a page-1 reply clears the rows before adding the
        // fresh ones.
        page = 1;
        requestHttp();
    }

    @Override
    public void payResult(String orderSn, int result) {
        // Only a result of 0 reloads the orders; any other result leaves the rows as they are.
        if (result == 0) {
            page = 1;
            requestHttp();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing and notifying before the request empties the screen while page 1 loads;
        // initView starts no request, so this is also where the first load happens.
        page = 1;
        list.clear();
        cpadapter.notifyDataSetChanged();
        requestHttp();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pruductorder;
    }
}
