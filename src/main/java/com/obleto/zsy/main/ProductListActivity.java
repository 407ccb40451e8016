/*
 * Shows one shop's products for a chosen category pair and optional keywords, one page at a time,
 * with load-more as the only gesture. requestData posts the current page and the filter fields.
 * Its reply replaces the list when it answers page 1 and appends otherwise. requestCategory fills
 * categories in the background, and tapping the category title opens the MallCategoryPop picker
 * only once that list is non-empty. A choice from the picker updates typename1 and typename2 and
 * the title, resets page to 1 and reloads.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obleto.zsy.adapter.ProductListAdapter;
import com.obleto.zsy.entity.MallOutsideCategoryModel;
import com.obleto.zsy.entity.ProductListModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.widget.MallCategoryPop;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺商品列表: 分类 typename1/typename2 ("全部" 为不限), 可带搜索词 keywords; 标题点开 MallCategoryPop 换分类
 */
public class ProductListActivity extends BaseActivity implements View.OnClickListener, MallCategoryPop.OnSelect {

    private String typename1, typename2, businessid, keywords;
    /**
     * The next page to request; only a non-empty reply moves it forward.
     */
    private int page = 1;
    private List<ProductListModel> listData = new ArrayList<>();
    /**
     * Null until requestCategory's reply arrives; getChoose indexes into it with the picker's
     * positions.
     */
    private List<MallOutsideCategoryModel> categories;
    private ProductListAdapter adapter;
    private SmartRefreshLayout swipeRefreshLayout;
    private TextView tv_category, tv_empty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        typename1 = getIntent().getStringExtra("typename1");
        typename2 = getIntent().getStringExtra("typename2");
        businessid = getIntent().getStringExtra("businessid");
        keywords = getIntent().getStringExtra("keywords");
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_category = find(R.id.tv_category);
        tv_category.setOnClickListener(this);
        tv_empty = find(R.id.tv_empty);
        adapter = new ProductListAdapter(this, listData);
        ListView lv_product = find(R.id.lv_product);
        lv_product.setAdapter(adapter);
        lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("productId", listData.get(position).getId());
                startActivity(intent);
            }
        });
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        // Pull-to-refresh is off; reloads come from category changes and further rows from the
        // footer's load-more.
        swipeRefreshLayout.setEnableRefresh(false);
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData();
            }
        });
        showCategory();
        // The product request and the category request are started together and do not wait for
        // each other.
        requestData();
        requestCategory();
    }

    private void showCategory() {
        // The sub-category name is shown when present; with an empty typename2 the top-level name
        // is shown.
        tv_category.setText(typename2.isEmpty() ? typename1 : typename2);
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "business.index.productList");
        map.put("businessid", businessid);
        map.put("typename1", typename1);
        map.put("typename2", typename2);
        // A missing keywords extra is sent as an empty string.
        map.put("keywords", keywords == null ? "" : keywords);
        map.put("page", "" + page);
        // Captures the page this request asked for, so the reply is handled by that number even if
        // page changes before it arrives.
        final int reqPage = page;
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                List<ProductListModel> list = GsonUtils.fromJsonList(jsonObject.optJSONObject("data").optJSONArray("list").toString(),
                        new TypeToken<List<ProductListModel>>() {
                        }.getType());
                // A reply to page 1 replaces the list, as after a category change resets page.
                if (reqPage == 1) {
                    listData.clear();
                }
                // Example: page 1 returns 10 rows, page becomes 2 and the next load-more asks for
                // page 2; if page 2 comes back empty, the footer shows no more data and page stays
                // 2.
                if (list.size() > 0) {
                    page = reqPage + 1;
                    swipeRefreshLayout.finishLoadMore();
                } else {
                    swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                listData.addAll(list);
                adapter.notifyDataSetChanged();
                // The empty view follows the whole list, not just this reply.
                tv_empty.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void requestCategory() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "business.Category.getBusinessCategory");
        map.put("businessid", businessid);
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                categories = GsonUtils.fromJsonList(jsonObject.optJSONObject("data").optJSONArray("category").toString(),
                        new TypeToken<List<MallOutsideCategoryModel>>() {
                        }.getType());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_category:
                // Taps before the category reply arrives, or with no categories, do nothing.
                if (categories != null && categories.size() > 0) {
                    MallCategoryPop pop = new MallCategoryPop(this, this);
                    // The current names are handed over so the picker can mark the present choice.
                    pop.setData(categories, typename1, typename2);
                    pop.showAsDropDown(tv_category, 0, 0);
                }
                break;
        }
    }

    @Override
    public void getChoose(int leftIndex, int rightIndex) {
        MallOutsideCategoryModel category = categories.get(leftIndex);
        typename1 = category.getName();
        // A negative right index means the top-level category alone, sent with an empty typename2.
        typename2 = rightIndex < 0 ? "" : category.getSonCate().get(rightIndex).getName();
        showCategory();
        // Back to page 1 so the next reply replaces the rows of the old category instead of
        // appending.
        page = 1;
        requestData();
    }
}
