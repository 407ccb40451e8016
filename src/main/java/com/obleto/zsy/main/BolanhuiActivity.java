/*
 * Shows a banner header above a server-fetched list, with a right-side A–Z letter bar that scrolls
 * the list to a matching entry. initView builds the list, header and scroll listener, then calls
 * getdata. Its success callback fills the banner and the shared allCitys list and stores bolhModel
 * for the header links. Only then does it attach the letter-bar listener and create
 * smoothScroller. Scrolling fades the top bar in over the first 300 px, and banner autoplay
 * follows onStart and onStop.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.BolhListAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.BolhModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.widget.RightLetterSeekbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BolanhuiActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener {

    private ImageView iv_back;
    private RecyclerView lv_city_list;
    private BolhListAdapter bolhListAdapter;
    /**
     * The same list instance is handed to the adapter, so getdata clears and refills it in place
     * and then notifies the adapter instead of replacing it.
     */
    private List<BolhModel.DataBean.ListBeanX> allCitys;
    private TextView text_tag;
    private RightLetterSeekbar seekbar_Right;
    /**
     * Created in getdata's success callback in the same pass that attaches the letter-bar
     * listener, so the listener never runs before it exists.
     */
    private LinearSmoothScroller smoothScroller;
    private XBanner mXBanner;
    private List<BannerModel> banners;
    /**
     * Parsed from the whole response; stays null until a request succeeds, and onClick checks it
     * before reading the URLs.
     */
    private BolhModel bolhModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bolanhui;
    }

    private View v_top;
    private View bar_top;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        iv_back = (ImageView) find(R.id.iv_back);
        iv_back.setOnClickListener(this);
        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);

        allCitys = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        lv_city_list = findViewById(R.id.lv_city_list);
        lv_city_list.setLayoutManager(linearLayoutManager);

        bolhListAdapter = new BolhListAdapter(R.layout.item_lianluochu, allCitys);
        // The header occupies adapter position 0, so entry i of allCitys sits at position i + 1.
        bolhListAdapter.addHeaderView(headView());
        lv_city_list.setAdapter(bolhListAdapter);
        lv_city_list.setNestedScrollingEnabled(false);

        text_tag = (TextView) findViewById(R.id.text_tag);
        seekbar_Right = findViewById(R.id.view_right);

        lv_city_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Estimates scroll distance as the first visible position times that child's
                // height, minus its top offset, which treats earlier items as having the same
                // height. Example: position 0 with top -120 gives 120; position 2, height 200, top
                // -50 gives 450.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstVisiableChildView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                int itemHeight = firstVisiableChildView.getHeight();
                int topY = firstVisibleItemPosition * itemHeight - firstVisiableChildView.getTop();
                setTopAlpha(topY);
            }
        });

        getdata();
    }

    /**
     * Clamps the distance to 300 and maps it linearly to alpha, e.g. 150 gives 0.5 and anything at
     * or past 300 gives 1. Below API level 23 bar_top fades along with v_top; from 23 on only
     * v_top fades.
     */
    private void setTopAlpha(int topY) {
        int max = 300;
        if (topY >= max) topY = max;

        float scale = (float) topY / 300;
        v_top.setAlpha(scale);
        if (Build.VERSION.SDK_INT < 23) {
            bar_top.setAlpha(scale);
        }
        // Above 30 px the dark back icon and dark status-bar text are used; at 30 or less the
        // white icon and light text are used, so the switch happens well before the bar is fully
        // opaque.
        if (topY > 30) {
            iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back));
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        } else {
            iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back_white));
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        }
    }

    /**
     * On press or drag the letter is shown in text_tag and the list scrolls to the first entry
     * whose name equals the letter exactly; if none matches, nothing scrolls. Releasing hides
     * text_tag.
     */
    private RightLetterSeekbar.OnclikViewRight onclikViewRight = new RightLetterSeekbar.OnclikViewRight() {
        @Override
        public void seteventUP() {
            text_tag.setVisibility(View.GONE);
        }

        @Override
        public void seteventDownAndMove(String text) {
            text_tag.setText(text);
            text_tag.setVisibility(View.VISIBLE);
            for (int i = 0; i < allCitys.size(); i++) {
                if (text.equals(allCitys.get(i).getName())) {
                    try {
                        // +1 skips the header view
                        smoothScroller.setTargetPosition(i + 1);
                        lv_city_list.getLayoutManager().startSmoothScroll(smoothScroller);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Always offers the fixed 26 letters A to Z, whether or not any entry uses them.
     */
    private void setRightLetter() {

        List<String> letterString = new ArrayList<>();
        for (int i = 0; i < 26; i++) {
            String substring = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(i, i + 1);
            letterString.add(substring);
        }
        seekbar_Right.setData(letterString);
    }

    private View headView() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.head_bolanhui_layout, null);
        mXBanner = headView.findViewById(R.id.xbanner);
        ViewHelper.setHeight(mContext, mXBanner, 0.66f);
        mXBanner.setOnItemClickListener(this);

        headView.findViewById(R.id.rl_about).setOnClickListener(this);
        headView.findViewById(R.id.rl_center).setOnClickListener(this);

        return headView;
    }

    /**
     * The null check covers the case where the header, and so mXBanner, has not been built yet.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mXBanner != null) {
            mXBanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mXBanner != null) {
            mXBanner.stopAutoPlay();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_about:
                // The about and center URLs come from bolhModel, which is filled only by a
                // successful getdata response; until then these taps do nothing.
                if (bolhModel == null)
                    break;
                startActivity(new Intent(mContext, WebviewActivity.class).putExtra("url", bolhModel.getData().getUrl().getAbout_url()));
                break;
            case R.id.rl_center:
                if (bolhModel == null)
                    break;
                startActivity(new Intent(mContext, WebviewActivity.class).putExtra("url", bolhModel.getData().getUrl().getCenter_url()));
                break;
        }
    }

    /**
     * Without a stored mtoken no request is made, so the list stays empty and the header links
     * stay inactive.
     */
    private void getdata() {
        if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty())
            return;

        Map<String, String> params = new HashMap<>();
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("_apiname", "expocenter.call.getlist");

        HttpRequest.post(this, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                // Any exception stops the rest of the callback. A response without data.banner
                // therefore also leaves bolhModel unset, the list empty and the letter bar
                // unwired.
                try {
                    JSONArray banner = json.getJSONObject("data").getJSONArray("banner");
                    banners = GsonUtils.fromJsonList(banner.toString(), new TypeToken<List<BannerModel>>() {
                    }.getType());
                    mXBanner.setBannerData(banners);
                    // Each banner page is bound by loading that model's image URL into the page
                    // view with Glide.
                    mXBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            BannerModel bannerModel = (BannerModel) model;
                            Glide.with(mContext).load(bannerModel.getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
                        }
                    });

                    // The list rows come from data.list of the same response that supplied the
                    // banners.
                    bolhModel = GsonUtils.fromJson(json.toString(), BolhModel.class);
                    allCitys.clear();
                    allCitys.addAll(bolhModel.getData().getList());
                    bolhListAdapter.notifyDataSetChanged();
                    setRightLetter();
                    seekbar_Right.setOnclikViewRight(onclikViewRight);
                    smoothScroller = new LinearSmoothScroller(mContext) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorNo, String strMsg) {
                super.requestFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * Looks up the tapped banner in the same banners list given to setBannerData. Only urltype "2"
     * opens its URL in the web view; other types are ignored.
     */
    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        BannerModel bean = banners.get(position);
        if (bean.getUrltype().equals("2")) {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra("url", bean.getUrl());
            startActivity(intent);
        }
    }
}
