/*
 * Shows a VIP hospital's detail page. On every resume it posts the hospital id to the detail API
 * and fills the name, phone, address, tags, banner, department labels and a list of entry rows
 * from the reply. A scroll listener fades in the top bar and swaps between light and dark icon
 * sets, recording the choice in isWhite so that a later favorite toggle picks the matching icon.
 * iscollect, lat and the phone tag are only set once a detail reply arrives, and the matching
 * click handlers return early while these are missing. Toggling the favorite posts "1" or "-1" and
 * updates iscollect and the icon on success.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.stacklabelview.StackLabel;
import com.kongzue.stacklabelview.interfaces.OnLabelClickListener;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.YiyuanSimpleAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.YiyuanSimpleInfoModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.widget.ChooseMapPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院信息-VIP
 */
public class YiyuanInfoVipActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener {
    private XBanner mXBanner;
    private StackLabel stackLabelView;
    /**
     * Holds the department names shown in stackLabelView, while labelsId holds each department id
     * at the same index. Both lists are cleared and filled together in requestData, so a label
     * click at index i can read labelsId.get(i).
     */
    private List<String> labelsName;
    private List<String> labelsId;
    private YiyuanSimpleAdapter yiyuanSimpleAdapter;
    private RecyclerView recyclerView_info;
    private NestedScrollView nsv;
    private ImageView ic_collect, iv_back;
    private TextView tv_title;
    private TextView tv_name;
    private View v_top, bar_top;
    private TextView tv_introduce;
    private TextView tv_tell;
    private TextView tv_adress2;
    private TextView text1;
    private TextView text2;

    /**
     * Comes from the "id" intent extra. It is sent as hospid and objid, and is passed on to every
     * child screen.
     */
    private String id;
    /**
     * Raw strings read from "laty" and "lngx". lat stays null until the first detail reply, which
     * keeps the map popup disabled until then.
     */
    private String lat, lng;
    /**
     * Stays null until the first reply and then holds whatever string the server sent, or "" if
     * the field is missing. After a toggle it is "1" or "-1", and only "1" counts as favorited.
     */
    private String iscollect;

    /**
     * Stays true while the page is scrolled 30 px or less and the light icons are shown.
     * requestCollect reads it to choose the un-favorited icon.
     */
    private boolean isWhite = true;// 是否白色
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Starts with light status-bar text, to match the white icons over the banner.
        ImmersionBar.with(this).statusBarDarkFont(false).init();

        id = getIntent().getStringExtra("id");
        labelsName = new ArrayList<>();
        labelsId = new ArrayList<>();
        mXBanner = find(R.id.xbanner);
        // Sizes the banner through ViewHelper with a ratio of 0.46.
        ViewHelper.setHeight(mContext,mXBanner,0.46f);
        tv_title = find(R.id.tv_title);
        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_name = find(R.id.tv_name);
        ic_collect = find(R.id.ic_collect);
        ic_collect.setOnClickListener(this);
        v_top = find(R.id.v_top);
        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        nsv = find(R.id.nsv);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 根据scrollY调整标题栏透明度和图标
                scrollY = scrollY < 300 ? scrollY : 300;
                float alpha = scrollY / 300f;
                v_top.setAlpha(alpha);
                // Below API 23 bar_top fades together with v_top; on M and later only v_top fades.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    bar_top.setAlpha(alpha);
                }
                // The title does not fade; it switches fully on once scrolling passes 250 px.
                if (scrollY > 250) {
                    tv_title.setAlpha(1);
                } else {
                    tv_title.setAlpha(0);
                }
                // Past 30 px the icons and status-bar font switch to dark; at 30 px or less they
                // switch back to light. A favorited hospital shows the same enter_black icon in
                // both states.
                if (scrollY > 30) {
                    isWhite = false;
                    iv_back.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_back));
                    ImmersionBar.with(YiyuanInfoVipActivity.this).statusBarDarkFont(true).init();
                    if ("1".equals(iscollect)) {
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_enter_black));
                    } else {
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_collect_black));
                    }
                } else {
                    isWhite = true;
                    iv_back.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_back_white));
                    ImmersionBar.with(YiyuanInfoVipActivity.this).statusBarDarkFont(false).init();
                    if ("1".equals(iscollect)) {
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_enter_black));
                    } else {
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_collect_white));
                    }
                }
            }
        });
        tv_tell = find(R.id.tv_tell);
        tv_tell.setOnClickListener(this);
        text1 = find(R.id.text1);
        text2 = find(R.id.text2);
        tv_introduce = find(R.id.tv_introduce);
        tv_adress2 = find(R.id.tv_adress2);
        tv_adress2.setOnClickListener(this);

        find(R.id.tv_tips1).setOnClickListener(this);
        find(R.id.tv_tips2).setOnClickListener(this);
        find(R.id.tv_tips3).setOnClickListener(this);
        find(R.id.ll_jianjie).setOnClickListener(this);


        yiyuanSimpleAdapter = new YiyuanSimpleAdapter(R.layout.item_yiyuan_info_title);
        yiyuanSimpleAdapter.setVip(true);
        yiyuanSimpleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Routes each row by its type code. "3" opens the introduction screen with "id",
                // "2" opens the stem-cell project screen with "hospid", and "1" opens the storage
                // category screen with "hospitalid" and a fixed title. "4" opens a web view with
                // the row's url, and any other type does nothing.
                if (yiyuanSimpleAdapter.getData().get(i).getType().equals("3")) {//医院介绍
                    Intent intent = new Intent(mContext, YiyuanIntroduceActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else if(yiyuanSimpleAdapter.getData().get(i).getType().equals("2")){ //干细胞项目
                    Intent intent =new Intent(mContext, YiyuanGanxibaoXiangmuActivity.class);
                    intent.putExtra("hospid", id);
                    startActivity(intent);
                } else if(yiyuanSimpleAdapter.getData().get(i).getType().equals("1")){ //细胞存储项目
                    Intent intent =new Intent(mContext, XibaoChucunCategoryActivity.class);
                    intent.putExtra("hospitalid",id);
                    intent.putExtra("title","干细胞库-存储项目");
                    startActivity(intent);
                }else if (yiyuanSimpleAdapter.getData().get(i).getType().equals("4")) {//网页
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("url", yiyuanSimpleAdapter.getData().get(i).getUrl());
                    mContext.startActivity(intent);
                }
            }
        });
        recyclerView_info = find(R.id.recyclerView_info);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView_info.setLayoutManager(manager);
        recyclerView_info.setAdapter(yiyuanSimpleAdapter);
        // Lets the list scroll as part of nsv instead of on its own, so the scroll listener sees
        // the whole page offset.
        recyclerView_info.setNestedScrollingEnabled(false);

        stackLabelView = find(R.id.stackLabelView);
        stackLabelView.setOnLabelClickListener(new OnLabelClickListener() {
            @Override
            public void onClick(int i, View v, String s) {
                // Sends the hospital id as id1 and the department id at the clicked label's index
                // as id2.
                Intent intent =new Intent(mContext, YiyuanKeshiSubActivity.class);
                intent.putExtra("id1", id);
                intent.putExtra("id2", labelsId.get(i));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the details on every resume, so the favorite state and content refresh after
        // returning from another screen.
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yiyuan_info_vip;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ic_collect:
                // Taps are ignored until a detail reply has set iscollect. Only "1" sends "-1";
                // any other value, such as "-1" or "", sends "1".
                if (iscollect == null) {
                    return;
                }
                if (iscollect.equals("1")) {//取消
                    requestCollect("-1");
                } else {//收藏
                    requestCollect("1");
                }
                break;
            case R.id.ll_jianjie:
                Intent intent = new Intent(mContext, YiyuanIntroduceActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.tv_adress2:
                // Only lat is checked. After any parsed reply both lat and lng are non-null,
                // though they may be empty.
                if (lat == null) {
                    return;
                }
                // Passes the displayed hospital name and the raw coordinate strings to the popup,
                // which is centred on the clicked view.
                new ChooseMapPop(mContext, tv_name.getText().toString(), lat, lng).showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_tell://拨打电话
                // The tag holds the raw number set in requestData. Taps are ignored before the
                // first reply or when the number is shorter than 5 characters, for example "".
                if (tv_tell.getTag() == null || tv_tell.getTag().toString().length() < 5) {
                    return;
                }
                MessageDialog.show(this, null, "是否要拨打电话?", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        Uri uri = Uri.parse("tel:" + tv_tell.getTag().toString());
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                        return false;
                    }
                });
                break;
            case R.id.tv_tips1:
            case R.id.tv_tips2:
            case R.id.tv_tips3:
                // All three tip views show the same placeholder toast.
                FancyToast.showToast(mContext, getString(R.string.updateing_qidai), FancyToast.INFO, true);
                break;
            default:
                break;
        }
    }

    /* 收藏 */
    public void requestCollect(final String is) {
        // The is parameter is "1" to favorite or "-1" to remove. mtoken comes from preferences and
        // is "" when it is absent.
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.public.docollect");
        map.put("type", is);// 1 收藏，-1 取消收藏
        map.put("objtype", "2");
        map.put("objid", id);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // The success branch follows the requested is value, not anything in the response body.
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                // After favoriting, the icon is enter_black whatever the scroll position. After
                // removal, isWhite picks the white or black outline.
                if (is.equals("1")) {
                    iscollect = "1";
                    FancyToast.showToast(mContext, "收藏成功", FancyToast.SUCCESS, true);
                    ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_enter_black));
                } else {
                    iscollect = "-1";
                    FancyToast.showToast(mContext, "取消成功", FancyToast.SUCCESS, true);
                    if (isWhite) {
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_collect_white));
                    } else {
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_collect_black));
                    }
                }
            }

            @Override
            public void requestFailure(int errorType, String errorMsg) {
                // On failure, iscollect and the icon stay as they were.
                super.requestFailure(errorType, errorMsg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /* 获取医院详情 */
    public void requestData() {
        // Asks for the hospital details, using the same hospid and mtoken fields as the other
        // requests.
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "hosp.index.personhospinfo");
        map.put("hospid", id);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    // A missing "data" or "hospinfo" object throws JSONException, which is caught
                    // below. Any views filled before a later throw keep their new values.
                    JSONObject dataObject = response.getJSONObject("data");
                    JSONObject hospinfoObject = dataObject.getJSONObject("hospinfo");
                    String hospital_name = hospinfoObject.optString("hospital_name");
                    String hospital_mobile = hospinfoObject.optString("hospital_mobile");
                    String address = hospinfoObject.optString("address");
                    // optString returns "" for missing fields, so any parsed reply makes lat
                    // non-null.
                    lat = hospinfoObject.optString("laty");
                    lng = hospinfoObject.optString("lngx");
                    iscollect = dataObject.optString("iscollect");
                    text1.setText(hospinfoObject.optString("levelname"));
                    text2.setText(hospinfoObject.optString("type_name"));

                    tv_introduce.setText(dataObject.optString("introduct"));

                    tv_name.setText(hospital_name);
                    tv_title.setText(hospital_name);
                    // The address row shows the hospital name; tapping it opens the map chooser.
                    tv_adress2.setText(hospital_name);

                    tv_tell = find(R.id.tv_tell);
                    tv_tell.setText("电话：" + hospital_mobile);
                    // Stores the number without the label prefix so that the dial step can use it
                    // directly.
                    tv_tell.setTag(hospital_mobile);

                    TextView tv_adress = find(R.id.tv_adress);
                    tv_adress.setText("地址：" + address);

                    // Refreshes the favorite icon from the new iscollect on each reply; the
                    // un-favorited case uses the white icon.
                    if (iscollect.equals("1")) {
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_enter_black));
                    } else {
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_collect_white));
                    }
                    // 轮播图
                    JSONArray banner_listArray = dataObject.getJSONArray("banner_list");
                    // getString requires "logo" and "url" for every banner entry, and a missing
                    // one aborts the rest of the parse. bname and urltype are set to blank.
                    final List<BannerModel> bannerModels = new ArrayList<>();
                    for (int i = 0; i < banner_listArray.length(); i++) { //遍历JSONArray
                        JSONObject oj = banner_listArray.getJSONObject(i);
                        BannerModel bannerModel = new BannerModel();
                        bannerModel.setThumb(oj.getString("logo"));
                        bannerModel.setUrl(oj.getString("url"));
                        bannerModel.setBname("");
                        bannerModel.setUrltype("");
                        bannerModels.add(bannerModel);
                    }
                    mXBanner.setBannerData(bannerModels);
                    mXBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            //加载广告图片
                            BannerModel bannerModel = (BannerModel) model;
                            // Each banner image loads through Glide with the shared 600x300
                            // request options.
                            Glide.with(mContext).load(bannerModel.getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
                        }
                    });

                    JSONArray hotdepartlistArray = dataObject.getJSONArray("hotdepartlist");
                    // Both lists are cleared before refilling, which keeps the indexes paired and
                    // stops repeated resumes from duplicating labels.
                    labelsId.clear();
                    labelsName.clear();
                    for (int i = 0; i < hotdepartlistArray.length(); i++) { //遍历JSONArray
                        JSONObject oj = hotdepartlistArray.getJSONObject(i);
                        labelsId.add(oj.optString("departid"));
                        labelsName.add(oj.optString("departname"));
                    }
                    stackLabelView.setLabels(labelsName);

                    /* 绑定数据 */
                    JSONArray listArray = dataObject.getJSONArray("list");
                    // Gson turns data.list into row models. The type field of each row drives the
                    // routing in the item click handler.
                    List<YiyuanSimpleInfoModel> simpleModelList = GsonUtils.fromJsonList(listArray.toString(), new TypeToken<List<YiyuanSimpleInfoModel>>() {}.getType());
                    // Clearing, notifying and then adding replaces the previous rows instead of
                    // appending to them.
                    yiyuanSimpleAdapter.getData().clear();
                    yiyuanSimpleAdapter.notifyDataSetChanged();
                    yiyuanSimpleAdapter.addData(simpleModelList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        @Override
        public void requestFailure (int errorType, String errorMsg){
            super.requestFailure(errorType, errorMsg);
        }

        @Override
        public void requestFinish () {
            super.requestFinish();
        }
    });
}

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
    }

    @Override
    public void onStart() {
        // Only delegates to the superclass.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
