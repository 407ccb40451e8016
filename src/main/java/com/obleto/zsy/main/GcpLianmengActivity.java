/*
 * Shows an auto-playing image banner and three buttons whose web addresses all come from one
 * server call. initView wires the views and calls requestData, which fills url1 to url3 from the
 * "button" array and replaces banners with the parsed "banner" list before handing it to the
 * XBanner. Tapping a button opens its address in WebviewActivity, or repeats the request while the
 * address is still unset. Banner taps look up the same banners list by position, and onStart and
 * onStop start and stop auto-play.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcpLianmengActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener{

    private XBanner mXBanner;
    /**
     * Starts empty and is replaced on each successful load; onItemClick indexes into it, so it
     * must stay the list last passed to setBannerData.
     */
    private List<BannerModel> banners;
    /**
     * Null until the first successful response; after that, optString turns a missing "url" key
     * into an empty string, not null.
     */
    private String url1, url2, url3;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_gcp_lianmeng;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        ImmersionBar.with(this).statusBarDarkFont(false).init();
        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.tv_lmgk).setOnClickListener(this);
        find(R.id.tv_lmgg).setOnClickListener(this);
        find(R.id.tv_pxhy).setOnClickListener(this);

        banners = new ArrayList<>();
        mXBanner = find(R.id.xbanner);
        mXBanner.setOnItemClickListener(this);

        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_lmgk:
                // A null address means the data has not arrived yet, so the tap retries the load
                // and opens nothing; the user must tap again after it succeeds.
                if(url1 == null){
                    requestData();
                    return;
                }
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", url1);
                startActivity(intent);
                break;
            case R.id.tv_lmgg:
                if(url2 == null){
                    requestData();
                    return;
                }
                // intent was declared in the first case; all cases share one switch-block scope,
                // so later cases reassign it.
                intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", url2);
                startActivity(intent);
                break;
            case R.id.tv_pxhy:
                if(url3 == null){
                    requestData();
                    return;
                }
                intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", url3);
                startActivity(intent);
                break;
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "union.index.index");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    JSONObject jd = result.getJSONObject("data");
                    JSONArray arr1 = jd.getJSONArray("button");
                    // Needs at least three entries in "button". With only two, url1 and url2 are
                    // set, getJSONObject(2) throws, and the catch skips the banner section below.
                    url1 = arr1.getJSONObject(0).optString("url");
                    url2 = arr1.getJSONObject(1).optString("url");
                    url3 = arr1.getJSONObject(2).optString("url");
                    JSONArray ja = jd.getJSONArray("banner");
                    banners = GsonUtils.fromJsonList(ja.toString(), new TypeToken<List<BannerModel>>(){}.getType());
                    mXBanner.setBannerData(banners);
                    mXBanner.loadImage(new XBanner.XBannerAdapter(){
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            // Each slide's image comes from the model's getXBannerUrl and is
                            // loaded with shared Glide options into the slide view.
                            Glide.with(mContext).load(((BannerModel)model).getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView)view);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void requestFailure(int errtype, String errtitle) {
                super.requestFailure(errtype, errtitle);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        //开启轮播
        if(mXBanner != null) mXBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止轮播
        if(mXBanner != null) mXBanner.stopAutoPlay();
    }

    @Override
    public void onItemClick(XBanner banner, Object item, View view, int position) {
        BannerModel bm = banners.get(position);
        // Only banners whose url type is "2" open a web page; any other type makes the tap do
        // nothing.
        if(bm.getUrltype().equals("2")) {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra("url", bm.getUrl());
            startActivity(intent);
        }
    }
}
