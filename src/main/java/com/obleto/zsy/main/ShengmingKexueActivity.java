/*
 * Shows a screen with a banner carousel, a list of category entries and a countdown, all filled
 * from one POST request authorized by a stored token. initView wires the views and listeners and
 * then calls getdata. The response is parsed twice: once as raw JSON for the banners and
 * countdown, and once into SMKXModel for the list and the notice-center link. When the countdown
 * ends, getdata runs again. Scrolling fades in a top bar and switches the header between light and
 * dark styling, and taps open WebviewActivity or other activities with URLs taken from the last
 * response.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.SMKXAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.SMKXModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShengmingKexueActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener {
    private XBanner mXBanner;
    /**
     * Filled by each successful getdata and passed to mXBanner. onItemClick indexes it by
     * position, so it must stay the same list the banner was given.
     */
    private List<BannerModel> banners;
    private RecyclerView rlv_content;
    /**
     * The same list instance is handed to smkxAdapter. getdata clears and refills it in place
     * rather than replacing it, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<SMKXModel.DataBean.CateListBean.ListBean> mList;
    private SMKXAdapter smkxAdapter;
    /**
     * Stays null until the first successful response. The rl_dahui click depends on it being set.
     */
    private SMKXModel smkxModel;
    private NestedScrollView nsv_content;
    private View v_top,bar_top;
    private ImageView iv_back;
    private TextView tv_title;
    private CountdownView cv_sale_time;
    private TextView tv_times;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shengming_kexue;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);
        find(R.id.rl_dahui).setOnClickListener(this);
        find(R.id.rl_blh).setOnClickListener(this);
        tv_title = find(R.id.tv_title);
        mXBanner = find(R.id.xbanner);
        ViewHelper.setHeight(mContext, mXBanner, 0.66f);
        mXBanner.setOnItemClickListener(this);
        tv_times = find(R.id.tv_times);
        rlv_content = find(R.id.rlv_content);
        mList = new ArrayList<SMKXModel.DataBean.CateListBean.ListBean>();
        smkxAdapter = new SMKXAdapter(R.layout.item_smkx_layout, mList);
        rlv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_content.setAdapter(smkxAdapter);
        // Turning off nested scrolling makes the list scroll as part of nsv_content. That scroll
        // listener is what drives setTopAlpha.
        rlv_content.setNestedScrollingEnabled(false);
        // The position indexes mList directly, which works because it is the adapter's own backing
        // list.
        smkxAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra("url", mList.get(position).getUrl());
            startActivity(intent);
        });
        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        nsv_content = find(R.id.nsv_content);
        nsv_content.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                setTopAlpha(scrollY);
            }
        });
        cv_sale_time = (CountdownView) findViewById(R.id.cv_sale_time);
        // Reaching zero triggers a fresh request, so the server can supply the next countdown. No
        // request is made if the activity is already finishing.
        cv_sale_time.setOnCountdownEndListener(view -> {
            if (isFinishing()) {
                return;
            } else {
                getdata();
            }
        });
        getdata();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check covers the case where initView has not yet assigned the banner.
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

    /**
     * Maps scroll offset to header opacity. y is capped at 300, so scrollY 150 gives alpha 0.5 and
     * scrollY 450 gives 1.0. bar_top is faded only below API 23. Above 30 px the dark back icon,
     * dark title and dark status-bar font are applied; at 30 or less the white variants are used.
     * ImmersionBar is re-initialized on every scroll event.
     */
    public void setTopAlpha(int y) {
        if (y >= 300) y = 300;
        float alpha = y / 300f;
        v_top.setAlpha(alpha);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bar_top.setAlpha(alpha);
        }
        if (y > 30){
            iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back));
            tv_title.setTextColor(ContextCompat.getColor(mContext,R.color.main_tab_text_n));
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
        }else{
            iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back_white));
            tv_title.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    private void getdata() {
        // Without a stored token no request is sent, and the views keep their initial layout
        // state.
        String mtoken = AppPrefer.getInstance(mContext).getString("mtoken", "");
        if (mtoken.isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "Scol.index.index");
        map.put("mtoken", mtoken);
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    JSONObject data = result.getJSONObject("data");

                    // getJSONArray throws if "banner" is absent. The catch block then shows the
                    // ended state, and the list is not refreshed.
                    JSONArray banner = data.getJSONArray("banner");
                    banners = GsonUtils.fromJsonList(banner.toString(), new TypeToken<List<BannerModel>>() {
                    }.getType());
                    mXBanner.setBannerData(banners);
                    mXBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            //加载网络图片
                            Glide.with(mContext)
                                    .load(((BannerModel) model).getXBannerUrl())
                                    .apply(GlideRequestOptions.OPTIONS_600_300)
                                    .into((ImageView) view);
                        }
                    });

                    // The full response is parsed again here, separately from the raw JSON read
                    // above, to get the category list and the notice-center URL.
                    smkxModel = GsonUtils.fromJson(result.toString(), SMKXModel.class);
                    mList.clear();
                    mList.addAll(smkxModel.getData().getCateList().getList());
                    smkxAdapter.notifyDataSetChanged();

                    // A missing "timereport" makes getJSONObject throw, which ends in the catch
                    // block's ended state.
                    JSONObject timereport = data.getJSONObject("timereport");
                    if (TextUtils.isEmpty(timereport.toString())) {
                        cv_sale_time.setVisibility(View.GONE);
                        tv_times.setText("会议结束");
                    } else {
                        cv_sale_time.setVisibility(View.VISIBLE);
                        String time_str = timereport.getString("time_str");
                        String time_last = timereport.getString("time_last");
                        // time_last is a count of seconds. An empty or non-positive value shows
                        // the ended text, and a non-numeric one throws into the catch. Otherwise
                        // it is converted to milliseconds, e.g. "90" starts a 90000 ms countdown.
                        if (TextUtils.isEmpty(time_last) || Long.valueOf(time_last) <= 0) {
                            cv_sale_time.setVisibility(View.GONE);
                            tv_times.setText("会议结束");
                        } else {
                            tv_times.setText(time_str);
                            cv_sale_time.start(Long.valueOf(time_last) * 1000);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing hides the countdown and shows the ended text.
                    // Banner or list updates applied before the failing step stay on screen.
                    e.printStackTrace();
                    cv_sale_time.setVisibility(View.GONE);
                    tv_times.setText("会议结束");
                }
            }

            @Override
            public void requestFailure(int errCode, String errMsg) {
                super.requestFailure(errCode, errMsg);
                // Error code 104 wipes every stored preference, including the token, and opens
                // LoginActivity with the extra event=1.
                if (errCode == 104) {
                    AppPrefer.getInstance(mContext).clear();
                    startActivity(new Intent().putExtra("event", 1).setClass(mContext, LoginActivity.class));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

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
            case R.id.rl_blh:
                startActivity(new Intent().setClass(mContext, BolanhuiActivity.class));
                break;
            case R.id.rl_dahui:
                // Before the first response has loaded, the tap is ignored.
                if (smkxModel == null)
                    return;
                Intent intent = new Intent(mContext, WebviewActivity.class);
                // Appending "" turns the notice-center value into a String for the intent extra.
                intent.putExtra("url", smkxModel.getData().getNoticecenter() + "");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds. For 90061000 ms: 90061 s, 1501
     * min and 25 h give 1 day, 25%24=1 hour, 1501%60=1 minute and 90061%60=1 second, producing "1天
     * 1时1分1秒".
     */
    private String getCTime(long allmillis) {
        long mSecond = allmillis / 1000;
        long mMin = mSecond / 60;
        long mHour = mMin / 60;
        long mDate = mHour / 24;
        return mDate + "天 " + (mHour % 24) + "时" + (mMin % 60) + "分" + (mSecond % 60) + "秒";
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        // Only banners whose url type is "2" open a web view. Taps on other types do nothing.
        BannerModel bannermodel = banners.get(position);
        if (bannermodel.getUrltype().equals("2")) {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra("url", bannermodel.getUrl());
            startActivity(intent);
        }
    }
}
