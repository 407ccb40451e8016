/*
 * Drives the course detail screen from one request. requestData loads research.forum.info and
 * fills the header and all five tab adapters at once, so showTab only swaps which adapter the
 * single RecyclerView shows, with no further request. The collect state lives in iscollect, which
 * each load and each successful toggle set. The note and rating screens are opened for a result,
 * and onActivityResult decides when a reload is due.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.obleto.zsy.adapter.KcxqBijiAdapter;
import com.obleto.zsy.adapter.KcxqDongtaiAdapter;
import com.obleto.zsy.adapter.KcxqLaoshiAdapter;
import com.obleto.zsy.adapter.KcxqMuluAdapter;
import com.obleto.zsy.adapter.KcxqPingjiaAdapter;
import com.obleto.zsy.entity.KcxqBijiModel;
import com.obleto.zsy.entity.KcxqDongtaiModel;
import com.obleto.zsy.entity.KcxqLoshiModel;
import com.obleto.zsy.entity.KcxqMuluModel;
import com.obleto.zsy.entity.KcxqPingjiaModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情 (extra "forumid"): course head, then one list under five tabs (catalogue, teachers,
 * notes, ratings, activity); writing a note or a rating reloads the course; the heart collects it (objtype 4).
 */
public class KechengDetailActivity extends BaseActivity implements View.OnClickListener {

    private String forumid;
    /**
     * Null until requestData or requestCollect first succeeds. onClick ignores the heart while it
     * is null.
     */
    private String iscollect;
    private ImageView iv_image, iv_cllect;
    private TextView tv_title, tv_text1, tv_text2;
    private TextView[] tabs;
    private RecyclerView recyclerView;
    private KcxqMuluAdapter muluAdapter;
    private KcxqLaoshiAdapter laoshiAdapter;
    private KcxqBijiAdapter bijiAdapter;
    private KcxqPingjiaAdapter pingjiaAdapter;
    private KcxqDongtaiAdapter dongtaiAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kecheng_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // Sent as forumid and objid in every request. If the extra is missing this is null, and
        // HttpRequest.post then drops the key.
        forumid = getIntent().getStringExtra("forumid");
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_biji).setOnClickListener(this);
        find(R.id.tv_pingjia).setOnClickListener(this);
        iv_image = find(R.id.iv_image);
        iv_cllect = find(R.id.iv_cllect);
        iv_cllect.setOnClickListener(this);
        tv_title = find(R.id.tv_title);
        tv_text1 = find(R.id.tv_text1);
        tv_text2 = find(R.id.tv_text2);
        // Index t here pairs with adapters[t] in showTab, so the two arrays must stay in the same
        // order. The default branch of onClick finds a tapped tab's index by identity in this
        // array.
        tabs = new TextView[]{find(R.id.tv_tab1), find(R.id.tv_tab2), find(R.id.tv_tab3), find(R.id.tv_tab4), find(R.id.tv_tab5)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // All five adapters live for the whole screen and are filled together, so a tab switch
        // shows rows that are already loaded.
        muluAdapter = new KcxqMuluAdapter(R.layout.item_kcxq_mulu);
        laoshiAdapter = new KcxqLaoshiAdapter(R.layout.item_kcxq_laoshi);
        // Notes and activity share one item layout but keep separate adapters and data.
        bijiAdapter = new KcxqBijiAdapter(R.layout.item_kcxq_text);
        pingjiaAdapter = new KcxqPingjiaAdapter(R.layout.item_kcxq_pingjia);
        dongtaiAdapter = new KcxqDongtaiAdapter(R.layout.item_kcxq_text);
        recyclerView = find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Selects the first tab before any data arrives. Its rows appear once requestData fills
        // the adapter.
        showTab(0);
        requestData();
    }

    /** Highlights tab i and shows its list. */
    private void showTab(int i) {
        // An index outside 0..4 throws ArrayIndexOutOfBoundsException, and onClick only passes
        // positions found in tabs.
        BaseQuickAdapter[] adapters = {muluAdapter, laoshiAdapter, bijiAdapter, pingjiaAdapter, dongtaiAdapter};
        for (int t = 0; t < tabs.length; t++) {
            // Every tab is recoloured, so exactly one shows main_color.
            tabs[t].setTextColor(ContextCompat.getColor(mContext, t == i ? R.color.main_color : R.color.main_tab_text_n));
        }
        // Swapping adapters keeps each list's rows, so nothing is fetched again.
        recyclerView.setAdapter(adapters[i]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_biji:
                // Request code 1 marks the note screen. onActivityResult reloads for it whatever
                // the result code.
                startActivityForResult(new Intent(mContext, FaqiBijiActivity.class).putExtra("forumid", forumid), 1);
                break;
            case R.id.tv_pingjia:
                startActivityForResult(new Intent(mContext, FaqiPingjiaActivity.class).putExtra("forumid", forumid), 2);
                break;
            case R.id.iv_cllect:
                // Ignored until a load has set the state, so a tap cannot send a toggle based on
                // an unknown state.
                if (iscollect == null) return;
                // Sends the opposite state. For example, iscollect "1" sends type "-1", and "" or
                // "0" sends "1".
                requestCollect(iscollect.equals("1") ? "-1" : "1");
                break;
            default:
                // Any other id is matched against the tab views. A view that is not a tab matches
                // none and does nothing.
                for (int t = 0; t < tabs.length; t++) {
                    if (tabs[t] == v) {
                        showTab(t);
                    }
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FaqiPingjiaActivity answers 201 after posting; FaqiBijiActivity sets no result, so any
        // return from it reloads too.
        if (resultCode == 201 || requestCode == 1) {
            // Reloads the whole course, so a new note or rating shows in its tab and the header
            // figures refresh.
            requestData();
        }
    }

    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "research.forum.info");
        map.put("forumid", forumid);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // An empty loading text still shows the loading dialog, just without a message.
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // Throws when data is missing, and the catch then leaves the screen as it was.
                    JSONObject data = result.getJSONObject("data");
                    Glide.with(mContext).load(data.optString("image")).apply(GlideRequestOptions.OPTIONS_600_300).into(iv_image);
                    tv_title.setText(data.optString("coursename"));
                    // optString gives "" for a missing key, so showCollect never receives null
                    // from here and the heart then shows as not collected.
                    showCollect(data.optString("iscollect"));
                    tv_text1.setText(data.optString("introduce"));
                    // Joins score, view count and price into one line. Missing values show as
                    // empty text.
                    tv_text2.setText("评分 " + data.optString("score") + "  ·  " + data.optString("view") + "人学习  ·  " + data.optString("pricestr"));
                    // fill uses getJSONArray, so a missing key throws and skips the lists after
                    // it. For example, with no teacherlist the catalogue is replaced but the
                    // notes, ratings and activity keep their earlier rows.
                    fill(muluAdapter, data, "mululist", new TypeToken<List<KcxqMuluModel>>() {
                    }.getType());
                    fill(laoshiAdapter, data, "teacherlist", new TypeToken<List<KcxqLoshiModel>>() {
                    }.getType());
                    fill(bijiAdapter, data, "notelist", new TypeToken<List<KcxqBijiModel>>() {
                    }.getType());
                    fill(pingjiaAdapter, data, "evaluatelist", new TypeToken<List<KcxqPingjiaModel>>() {
                    }.getType());
                    fill(dongtaiAdapter, data, "dongtailist", new TypeToken<List<KcxqDongtaiModel>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void requestCollect(final String collectType) {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.public.docollect");
        // "1" adds the course and "-1" removes it, as chosen in onClick.
        params.put("type", collectType);
        params.put("objtype", "4");
        params.put("objid", forumid);
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                // The heart and iscollect change only after the server confirms. A failure keeps
                // the old state and shows the default error toast.
                FancyToast.showToast(mContext, collectType.equals("1") ? "收藏成功" : "取消成功", FancyToast.SUCCESS, true);
                showCollect(collectType);
            }
        });
    }

    /** Keeps the collect state ("1" collected) and shows it on the heart. */
    private void showCollect(String state) {
        iscollect = state;
        iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, state.equals("1") ? R.mipmap.ic_nav_enter_black : R.mipmap.ic_nav_collect_black));
    }

    /** Replaces an adapter's rows with the list under key. */
    private <T> void fill(BaseQuickAdapter<T, ?> adapter, JSONObject data, String key, Type type) throws JSONException {
        // Clearing and notifying before addData makes each load replace the rows, instead of
        // piling them up over repeated reloads.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        // The element type comes from the caller's TypeToken, so it must match the adapter's row
        // type. The compiler does not catch a mismatch here.
        adapter.addData(GsonUtils.<List<T>>fromJsonList(data.getJSONArray(key).toString(), type));
    }
}
