/*
 * Lists one store's product categories. initView reads isPush and businessid from the Intent, sets
 * up a ListView with a header row and an adapter over listDatas, then calls requestData. The
 * request's success callback pulls the "category" array out of "data" as JSON text and passes it
 * to setDatas. setDatas parses that text and refills listDatas in place. The back button and the
 * system back key both go through the same isPush test before finishing.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obleto.zsy.adapter.MallInsideCategroyAdapter;
import com.obleto.zsy.entity.MallInsideCategoryModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城内页分类
 */

public class MallInsideCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private Context context;
    private MallInsideCategroyAdapter scradapter;

    private String businessid;
    private List<MallInsideCategoryModel> listDatas;

    /**
     * initView replaces the "0" default with the result of getStringExtra, which is null when the
     * extra is missing, so every later check tests for null first.
     */
    private String isPush = "0";

    private ListView lvRight;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_categroy_inside;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        isPush = getIntent().getStringExtra("isPush");
        businessid = getIntent().getStringExtra("businessid");

        context = this;

        listDatas = new ArrayList<>();
        // setDatas refills this same list object rather than replacing it, then calls
        // notifyDataSetChanged on the adapter built here.
        scradapter = new MallInsideCategroyAdapter(context, listDatas);

        lvRight = (ListView) findViewById(R.id.store_categroy_gv);
        lvRight.setSmoothScrollbarEnabled(true);
        lvRight.setOnItemClickListener(this);
        // The header is added before setAdapter, an order that older Android versions require for
        // ListView headers.
        lvRight.addHeaderView(addHead());
        lvRight.setAdapter(scradapter);
        lvRight.setOnScrollListener(onScroll);

        findViewById(R.id.tv_back).setOnClickListener(this);

        requestData();
    }

    /**
     * 列表顶部"全部"布局
     */
    public View addHead() {
        // The header is inflated with a null parent, so the layout_ attributes on its root view
        // are not applied.
        View vHead = LayoutInflater.from(context).inflate(R.layout.item_mall_categroy_right_head_more, null);
        vHead.findViewById(R.id.rl_open_mall_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductListActivity.class);
                intent.putExtra("typename1", "全部");
                intent.putExtra("typename2", "");
                intent.putExtra("businessid", businessid);
                context.startActivity(intent);
            }
        });
        return vHead;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    lvRight.getLastVisiblePosition();
                    lvRight.getCount();
                    lvRight.getFirstVisiblePosition();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * 请求数据
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("businessid", businessid);
        map.put("_apiname", "business.Category.getBusinessCategory");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    // A missing "data" or "category" key throws JSONException, which is caught and
                    // printed, and the list is left as it was.
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    String listStr = dataJson.getJSONArray("category")
                            .toString();
                    setDatas(listStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setDatas(String typesDatas) {
        try {
            // Parsing runs before clear, so if it throws, the previous rows stay in place instead
            // of the list being emptied.
            List<MallInsideCategoryModel> categroyList = GsonUtils.fromJsonList(typesDatas,
                    new TypeToken<List<MallInsideCategoryModel>>() {
                    }.getType());
            listDatas.clear();
            listDatas.addAll(categroyList);
            scradapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When isPush is "1", MainActivity is started before finishing; null or any other value
        // only finishes.
        if (isPush != null && isPush.equals("1")) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Follows the same rule as onBackPressed, so the on-screen back button and the
                // system back key behave alike.
                if (isPush != null && isPush.equals("1")) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
