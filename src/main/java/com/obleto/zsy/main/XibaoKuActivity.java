/*
 * Shows a paged, pull-to-refresh list of storage items under a header with a banner, a city
 * selector, a type dropdown, and typed or voice search. initView wires the views and listeners,
 * then starts two requests: requestData for the banner and list, and requestMenuList for the
 * dropdown entries. The shared page field is reset to 1 by pull-to-refresh, a dropdown choice and
 * a city change in onResume, and is advanced only when a response brings items. requestData sends
 * the current city code, location, token and optional type filter, and replaces the list on page 1
 * or appends to it on later pages. A scroll listener fades the top bar in and switches its icons
 * between white and dark as the list moves.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.obleto.zsy.main.R;
import com.obleto.zsy.adapter.XibaokuAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.ListMenuModel;
import com.obleto.zsy.entity.XibaokuModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.value.Config;
import com.obleto.zsy.widget.ListMenuPop;
import com.obleto.zsy.widget.VoiceToTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 稀宝库
 */
public class XibaoKuActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {


    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private XibaokuAdapter adapter;
    private View v_top,bar_top;
    private ImageView iv_back,iv_icon,iv_voice;
    private EditText et_search;
    private XBanner mXBanner;
    /**
     * Next page to request; starts at 1 and is advanced only inside requestData's success handler
     * when the returned list is non-empty.
     */
    private int page = 1;
    /**
     * Replaced wholesale by each successful requestData response.
     */
    private List<BannerModel> banners;
    /**
     * Stays null until requestMenuList succeeds; the dropdown's selected index is used directly as
     * an index into this list.
     */
    private List<ListMenuModel>listMenu;
    private ListMenuPop listMenuPop;
    /**
     * The tag of tv_znpx holds the chosen menu id and is sent as storagetype; it stays null until
     * the user picks an entry.
     */
    private TextView tv_city,tv_znpx;
    //语音弹窗
    private VoiceToTextDialog voiceToTextDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xibao_ku;
    }


    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        ImmersionBar.with(this).statusBarDarkFont(false).init();

        // Each creation resets the stored city to 全国 with code "0", so a city picked on an earlier
        // visit is not kept; addHeadView and requestData read these values back.
        AppPrefer.getInstance(mContext).put("currentCity","全国");
        AppPrefer.getInstance(mContext).put("currentCityCode","0");

        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);
        banners = new ArrayList<>();
        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        iv_icon = find(R.id.iv_icon);
        iv_voice = find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        et_search = find(R.id.et_search);
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        ///自定义文字大小
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        adapter = new XibaokuAdapter(R.layout.item_xibaokun);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // The header is added before the adapter is attached, so it sits at RecyclerView position
        // 0 and the scroll offset below counts it as the first item.
        adapter.addHeaderView(addHeadView());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        // RecyclerView滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            /**
             * dx若大于0, 右滑 若小于0,左滑  dy若大于0, 上滑  dy若小于0, 下滑
             */
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 您需要拿到第一个可见item的view 不能直接用recyclerView.getChildAt(0) , 因为item的高度可能是不一样的.
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                View firstVisibleItemView = manager.findViewByPosition(firstVisibleItemPosition);
                //获取recyclerView被第一个itemView挡住的高度的绝对值,因为一般都要向下滑动而隐藏的,所以这里是个负数,取绝对值;
                int top = firstVisibleItemView.getTop();
                // Estimates the scrolled distance by assuming every item above has the same height
                // as the first visible one. Example: position 0 with top -120 gives 120 and alpha
                // 0.4; position 1 with height 200 and top -50 gives 250.
                int offSet = firstVisibleItemPosition * firstVisibleItemView.getHeight() - top;
                // Capping at 300 keeps the alpha within 0 to 1, so the bar is fully opaque from
                // 300 px of scrolling onward.
                if (offSet >= 300) {
                    offSet = 300;
                }
                v_top.setAlpha(offSet/300.0f);
                // On API levels below 23 the status-bar placeholder fades together with the top
                // bar; from 23 on its alpha is left unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    bar_top.setAlpha(offSet/300.0f);
                }
                // Above 30 px the bar is light enough for dark icons, dark hint text and a dark
                // status-bar font; at 30 or less the white set is restored. Both branches run on
                // every scroll event.
                if (offSet > 30){
                    iv_back.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_back));
                    iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_search_black));
                    iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_voice_black));
                    et_search.setHintTextColor(ContextCompat.getColor(mContext,R.color.main_tab_text_n2));
                    ImmersionBar.with(XibaoKuActivity.this).statusBarDarkFont(true).init();
                }else{
                    iv_back.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_back_white));
                    iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_search_white));
                    iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_voice_white));
                    et_search.setHintTextColor(ContextCompat.getColor(mContext,R.color.main_white));
                    ImmersionBar.with(XibaoKuActivity.this).statusBarDarkFont(false).init();
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarts paging; the page-1 response clears the existing items before adding the
                // new ones.
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses page as already advanced by the last non-empty response, so the next page
                // is requested without resetting.
                requestData();
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query is consumed by returning true without opening the result
                    // screen; text made only of spaces is not empty and still goes through.
                    if (et_search.getText().toString().isEmpty()){
                        return true;
                    }
                    Intent intent = new Intent(mContext,XibaoKuSearchResultActivity.class);
                    intent.putExtra("keyword",et_search.getText().toString());
                    startActivity(intent);
                    // The field is cleared after launching, so returning to this screen shows an
                    // empty search box.
                    et_search.setText("");
                    return true;
                }
                // Returning false for other actions leaves them to the default editor handling.
                return false;
            }
        });

        listMenuPop = new ListMenuPop(mContext, new ListMenuPop.OnSelect() {
            @Override
            public void getChoose(int index) {
                tv_znpx.setTextColor(ContextCompat.getColor(mContext,R.color.main_tab_text_n));
                tv_znpx.setText(listMenu.get(index).getName());
                tv_znpx.setTag(listMenu.get(index).getId());
                page = 1;
                requestData();
            }
        });

        requestData();
        requestMenuList();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //初始化语音弹窗
        if (voiceToTextDialog == null){
            voiceToTextDialog = new VoiceToTextDialog(mContext);
            voiceToTextDialog.setOnVoiceResult(new VoiceToTextDialog.OnVoiceResult() {
                @Override
                public void getResult(String result) {
                    // The recognised text is passed as the keyword without the empty check applied
                    // to typed search.
                    Intent intent = new Intent(mContext,XibaoKuSearchResultActivity.class);
                    intent.putExtra("keyword",result);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 添加头部的view
     */
    public View addHeadView() {
        // Inflated with no parent because the adapter attaches it as a header view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.head_xibaoku, null);
        mXBanner = view.findViewById(R.id.xbanner);
        mXBanner.setOnItemClickListener(this);
        tv_city = view.findViewById(R.id.tv_city);
        // The initial text is what onResume compares against the stored city to detect a change.
        tv_city.setText(AppPrefer.getInstance(mContext).getString("currentCity","全国"));
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ChangeCitytActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceToTextDialog.show();
            }
        });

        tv_znpx = view.findViewById(R.id.tv_znpx);
        tv_znpx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listMenuPop.showAsDropDown(tv_znpx);
                // Marks the filter as active while the popup is showing; the normal colour returns
                // only when an entry is chosen in getChoose.
                tv_znpx.setTextColor(ContextCompat.getColor(mContext,R.color.main_color));
            }
        });


        return view;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloads when the stored city differs from the one shown, as after returning from the
        // city picker. On the first resume after initView both read 全国, so no second request is
        // sent.
        String city = AppPrefer.getInstance(mContext).getString("currentCity","");
        if (!city.isEmpty() && !tv_city.getText().toString().equals(city)){
            tv_city.setText(city);
            page = 1;
            requestData();
        }
    }

    /**
     * Banner clicks are accepted but do nothing.
     */
    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice:
                voiceToTextDialog.show();
                break;
        }
    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "cellbank.storage.list");
        params.put("page", String.valueOf(page));
        params.put("city_id",AppPrefer.getInstance(mContext).getString("currentCityCode",""));
        params.put("lngx", Config.longitude);
        params.put("laty", Config.latitude);
        params.put("mtoken",AppPrefer.getInstance(mContext).getString("mtoken",""));
        // The type filter is sent only after a dropdown choice has set the tag.
        if (tv_znpx.getTag() != null){
            params.put("storagetype",tv_znpx.getTag().toString());
        }

        // Captures the requested page so the response handler clears, advances and pages from the
        // page it actually asked for, even if page changes while the request is in flight.
        final int reqPage = page;
        HttpRequest.post(XibaoKuActivity.this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject resultJO) {
                try {
                    JSONObject jsonObject = resultJO.getJSONObject("data");
                    JSONArray jsonBanner = jsonObject.getJSONArray("banner");
                    // The banner is rebuilt from every successful response, including load-more
                    // pages, not only the first.
                    banners = GsonUtils.fromJsonList(jsonBanner.toString(), new TypeToken<List<BannerModel>>() {
                    }.getType());
                    mXBanner.setBannerData(banners);
                    mXBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            BannerModel bean = (BannerModel) model;
                            Glide.with(mContext).load(bean.getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
                        }
                    });

                    JSONObject jsonObjectL = jsonObject.getJSONObject("list");
                    JSONArray jsonarrL = jsonObjectL.getJSONArray("list");
                    List<XibaokuModel> listData = GsonUtils.fromJsonList(jsonarrL.toString(), new TypeToken<List<XibaokuModel>>() {
                    }.getType());
                    // Only a page-1 response empties the adapter, so refreshes replace the list
                    // and later pages append to it.
                    if (reqPage == 1){adapter.getData().clear();adapter.notifyDataSetChanged();}
                    // A non-empty page moves page one past the requested one (page 3 with 10 items
                    // sets page to 4); an empty page leaves page unchanged and marks the footer as
                    // having no more data.
                    if (listData.size() > 0){
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    }else{
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(listData);
                } catch (JSONException e) {
                    // A malformed response only logs the stack trace; the list and page stay as
                    // they were.
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFailure(int errorNo, String strMsg) {
                super.requestFailure(errorNo, strMsg);
                // Ends the load-more state without the no-more-data flag, so the user can pull up
                // again to retry the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh header is finished here for both success and failure paths that
                // reach requestFinish.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    public void requestMenuList() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "cellbank.product.storagetypelist");
        params.put("lngx", Config.longitude);
        params.put("laty", Config.latitude);
        params.put("mtoken",AppPrefer.getInstance(mContext).getString("mtoken",""));

        HttpRequest.post(XibaoKuActivity.this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject resultJO) {
                try {
                    // Entries are read in array order and their names are passed to the popup in
                    // that same order, which keeps popup indexes aligned with listMenu.
                    JSONArray jsonArrayData = resultJO.getJSONArray("data");
                    listMenu = GsonUtils.fromJsonList(jsonArrayData.toString(), new TypeToken<List<ListMenuModel>>() {
                    }.getType());

                    List<String> nameList = new ArrayList<>();
                    for (int i = 0; i < listMenu.size();i++){
                        nameList.add(listMenu.get(i).getName());
                    }

                    listMenuPop.setListMenu(nameList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFailure(int errorNo, String strMsg) {
                super.requestFailure(errorNo, strMsg);
                // The menu request ends the refresh layout's loading states in the same way as
                // requestData.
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
        //开始自动轮播
        if (mXBanner != null) mXBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束自动轮播
        if (mXBanner != null) mXBanner.stopAutoPlay();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext,XibaoChucunInfoActivity.class);
        // Reads the id and product name from this.adapter's data, because the adapter parameter
        // shadows the field.
        intent.putExtra("id",this.adapter.getData().get(position).getId());
        intent.putExtra("title",this.adapter.getData().get(position).getProductname());
        startActivity(intent);
    }
}
