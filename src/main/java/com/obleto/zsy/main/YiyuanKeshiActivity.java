/*
 * Shows a hospital detail screen for the id passed in the launching intent: a logo and name
 * header, a four-column grid of departments, a list of info entries, phone and address rows, and a
 * collect toggle. Each onResume calls requestData, which posts the hospinfo request and fills the
 * views and the lat, lng and iscollect fields from the reply. The collect, address and phone
 * actions do nothing until that reply has set what they read. A scroll listener fades the top bar
 * in and switches icons between white and dark, storing the choice in isWhite so that requestData
 * and requestCollect pick a matching collect icon.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.YiyuanKeshiListAdapter;
import com.obleto.zsy.adapter.YiyuanSimpleAdapter;
import com.obleto.zsy.entity.YiyuanKeshiModel;
import com.obleto.zsy.entity.YiyuanSimpleInfoModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.SpaceItemDecoration;
import com.obleto.zsy.widget.ChooseMapPop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiyuanKeshiActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {

    private TextView tv_title,tv_name;
    private ImageView iv_back;
    private ImageView ic_collect;

    /**
     * True while the scroll offset is 30 or less, when icons are drawn white; requestData and
     * requestCollect read it to choose the uncollected icon variant.
     */
    private boolean isWhite = true;

    private RecyclerView recyclerView,recyclerView_info;
    private YiyuanKeshiListAdapter adapter;
    private YiyuanSimpleAdapter yiyuanSimpleAdapter;

    /**
     * id is read once from the intent and sent as hospid or objid, then forwarded to child
     * screens. lat, lng and iscollect stay null until the first successful requestData; iscollect
     * "1" means collected and any other value means not collected.
     */
    private String id,lng,lat,iscollect;


    private LinearLayout ll_tab1, ll_tab2;
    private TextView tv_tab1, tv_tab2;
    private View v_tab1, v_tab2;


    private ImageView iv_logo;

    /**
     * Looked up only inside requestData, so it is null until a reply arrives, which the ll_tel
     * click guard relies on.
     */
    private TextView tv_tell;

    /**
     * v_top always fades with scrolling; bar_top fades only below API 23.
     */
    private View v_top,bar_top;
    private NestedScrollView nsv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yiyuan_keshi;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        id = getIntent().getStringExtra("id");
        tv_title = find(R.id.tv_title);
        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_logo = find(R.id.iv_logo);
        tv_name = find(R.id.tv_name);
        recyclerView = find(R.id.recyclerView);
        ic_collect = find(R.id.ic_collect);
        ic_collect.setOnClickListener(this);
        adapter = new YiyuanKeshiListAdapter(R.layout.item_yiyuan_keshi);

        // Four spans, so departments are laid out four per row.
        GridLayoutManager gridManager = new GridLayoutManager(mContext,4);

        recyclerView.addItemDecoration(new SpaceItemDecoration(10,4));
        recyclerView.setLayoutManager(gridManager);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so the outer NestedScrollView scrolls the whole page and this
        // grid lays out in full inside it; the info list below does the same.
        recyclerView.setNestedScrollingEnabled(false);

        adapter.setOnItemClickListener(this);


        ll_tab1 = find(R.id.ll_tab1);
        ll_tab2 = find(R.id.ll_tab2);

        tv_tab1 = find(R.id.tv_tab1);
        tv_tab2 = find(R.id.tv_tab2);

        v_tab1 = find(R.id.v_tab1);
        v_tab2 = find(R.id.v_tab2);

        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);

        v_top = find(R.id.v_top);

        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        nsv = find(R.id.nsv);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // y is scrollY capped at 300, giving alpha = y/300: scrollY 150 gives 0.5, and
                // scrollY 450 is capped to 300, giving 1.
                int y = 0;
                //约定小于这个高度移动的距离.
                if (scrollY < 300){
                    y=scrollY;
                }else{
                    //大于转换的高度变成完全不透明
                    y=300;
                }
                float alpha = (y / 300f);
                v_top.setAlpha(alpha);

                // From API 23 on only v_top fades; older versions also fade bar_top.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    bar_top.setAlpha(alpha);
                }

                // The title is not faded but switched: scrollY 251 or more shows it, 250 or less
                // hides it.
                if (y > 250){
                    tv_title.setAlpha(1);
                }else{
                    tv_title.setAlpha(0);
                }

                // Past 30 the header is treated as light, so back, status-bar and collect icons
                // switch to dark; isWhite records this for the collect icon that a reload or a
                // collect reply sets.
                if (y>30){
                    isWhite = false;
                    iv_back.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_back));
                    ImmersionBar.with(YiyuanKeshiActivity.this).statusBarDarkFont(true).init();

                    // The collected icon is the same black drawable in both branches; only the
                    // uncollected icon changes with the header state.
                    if ("1".equals(iscollect)){
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_enter_black));
                    }else{
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_collect_black));
                    }
                }else{
                    isWhite = true;
                    iv_back.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_back_white));
                    ImmersionBar.with(YiyuanKeshiActivity.this).statusBarDarkFont(false).init();

                    if ("1".equals(iscollect)){
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_enter_black));
                    }else{
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_collect_white));
                    }
                }
            }
        });


        find(R.id.ll_tel).setOnClickListener(this);
        find(R.id.ll_address).setOnClickListener(this);



        // Info entries route by their type string; a type other than "1" to "4" opens nothing.
        yiyuanSimpleAdapter = new YiyuanSimpleAdapter(R.layout.item_yiyuan_info_title);

        yiyuanSimpleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Each target screen expects the hospital id under its own extra key: "id",
                // "hospid" or "hospitalid".
                if (yiyuanSimpleAdapter.getData().get(position).getType().equals("3")){
                    Intent intent = new Intent(mContext, YiyuanIntroduceActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }else if (yiyuanSimpleAdapter.getData().get(position).getType().equals("2")){
                    Intent intent = new Intent(mContext, YiyuanGanxibaoXiangmuActivity.class);
                    intent.putExtra("hospid",id);
                    startActivity(intent);
                }else if (yiyuanSimpleAdapter.getData().get(position).getType().equals("1")){
                    Intent intent = new Intent(mContext, XibaoChucunCategoryActivity.class);
                    intent.putExtra("hospitalid",id);
                    intent.putExtra("title","干细胞库-存储项目");
                    startActivity(intent);
                }else if (yiyuanSimpleAdapter.getData().get(position).getType().equals("4")){
                    // Type "4" opens the entry's own url in the web view instead of passing the
                    // hospital id.
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("url",yiyuanSimpleAdapter.getData().get(position).getUrl());
                    mContext.startActivity(intent);
                }
            }
        });

        recyclerView_info = find(R.id.recyclerView_info);
        LinearLayoutManager linearManager = new LinearLayoutManager(mContext);
        recyclerView_info.setLayoutManager(linearManager);
        recyclerView_info.setAdapter(yiyuanSimpleAdapter);
        recyclerView_info.setNestedScrollingEnabled(false);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the collect state and both lists after returning
        // from a child screen; the lists are cleared first, so the data does not pile up.
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ic_collect:
                // Taps before the first reply are ignored; afterwards "1" sends "-1" to remove the
                // collect, and any other value sends "1".
                if (iscollect == null){
                    return;
                }
                if (iscollect.equals("1")){
                    requestCollect("-1");
                }else{
                    requestCollect("1");
                }
                break;

            case R.id.tv_tab1:
                // The underline of the inactive tab is INVISIBLE so the tab row keeps its layout,
                // while the inactive content is GONE so it takes no space.
                v_tab1.setVisibility(View.VISIBLE);
                v_tab2.setVisibility(View.INVISIBLE);

                ll_tab1.setVisibility(View.VISIBLE);
                ll_tab2.setVisibility(View.GONE);

                tv_tab1.setTextColor(ContextCompat.getColor(mContext,R.color.main_color));
                tv_tab2.setTextColor(ContextCompat.getColor(mContext,R.color.main_tab_text_n));
                break;
            case R.id.tv_tab2:
                v_tab1.setVisibility(View.INVISIBLE);
                v_tab2.setVisibility(View.VISIBLE);

                ll_tab1.setVisibility(View.GONE);
                ll_tab2.setVisibility(View.VISIBLE);

                tv_tab1.setTextColor(ContextCompat.getColor(mContext,R.color.main_tab_text_n));
                tv_tab2.setTextColor(ContextCompat.getColor(mContext,R.color.main_color));
                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_address:
                // lat is null only before the first reply; after it optString leaves a string
                // there, even an empty one, so the popup can then open.
                if (lat == null){
                    return;
                }
                ChooseMapPop chooseMapPop = new ChooseMapPop(mContext,tv_name.getText().toString(),lat,lng);
                chooseMapPop.showAtLocation(v, Gravity.CENTER,0,0);
                break;
            case R.id.ll_tel:


                // Requires that requestData has run and that the number has at least five
                // characters; a three-character number such as "120" is ignored.
                if (tv_tell == null || tv_tell.getText().toString().length() < 5){
                    return;
                }

                MessageDialog.show(YiyuanKeshiActivity.this, null, "是否要拨打电话?", getString(R.string.confirm), getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                Uri uri = Uri.parse("tel:" + tv_tell.getText().toString());
                                // ACTION_DIAL opens the dialer with the number filled in; the user
                                // still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                                startActivity(intent);
                                return false;
                            }
                        });
                break;
        }
    }


    /**
     * Posts a collect toggle for this hospital with objtype "2": type "1" collects and "-1"
     * removes it. The token comes from preferences, or is empty if none is stored. On failure only
     * the base handling runs, and iscollect is left unchanged.
     */
    public void requestCollect(String type){

        Map<String, String> map = new HashMap<>();

        map.put("_apiname", "user.public.docollect");
        map.put("type", type);
        map.put("objtype","2");
        map.put("objid",id);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {

                // iscollect is changed only once the server reply succeeds, so a failed request
                // leaves both the icon and the state as they were.
                if (type.equals("1")){
                    iscollect = "1";

                    FancyToast.showToast(mContext,"收藏成功",FancyToast.SUCCESS,true);
                    ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_enter_black));
                }else{
                    iscollect = "-1";
                    FancyToast.showToast(mContext,"取消成功",FancyToast.SUCCESS,true);
                    // A removed collect falls back to whichever uncollected icon matches the
                    // current header state.
                    if (isWhite){
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_collect_white));
                    }else{
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_collect_black));
                    }
                }
            }
            @Override
            public void requestFailure(int code, String message) {
                super.requestFailure(code, message);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }



    /**
     * Fetches the hospital details for id and fills the header, the icons, the department grid,
     * the contact rows and the info list. A JSONException stops the fill at the failing step;
     * views already set keep their new values.
     */
    public void requestData(){

        Map<String, String> map = new HashMap<>();

        map.put("_apiname", "hosp.index.hospinfo");
        map.put("hospid", id);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {

                try {

                    // getJSONObject throws if "data" or "hospinfo" is missing, which skips the
                    // rest of this block.
                    JSONObject object = data.getJSONObject("data");
                    JSONObject hospinfo = object.getJSONObject("hospinfo");

                    String hospital_name = hospinfo.optString("hospital_name");
                    String hospital_logo = hospinfo.optString("hospital_logo");
                    String hospital_mobile = hospinfo.optString("hospital_mobile");
                    String address = hospinfo.optString("address");

                    // optString yields an empty string, not null, for a missing key, so after a
                    // reply lat and lng are non-null even when the server omits them.
                    lat = hospinfo.optString("laty");
                    lng = hospinfo.optString("lngx");

                    // As with lat, iscollect is never null after a successful reply, so the
                    // collect button becomes active.
                    iscollect = object.optString("iscollect");


                    if (iscollect.equals("1")){
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_enter_black));
                    }else{
                        // While not collected, the icon follows isWhite so that it agrees with
                        // whatever the scroll listener last drew.
                        ic_collect.setImageDrawable(ContextCompat.getDrawable(mContext,isWhite ? R.mipmap.ic_nav_collect_white : R.mipmap.ic_nav_collect_black));
                    }

                    Glide.with(mContext).load(hospital_logo).apply(GlideRequestOptions.OPTIONS_600_300).into(iv_logo);
                    tv_name.setText(hospital_name);
                    tv_title.setText(hospital_name);




                    List<YiyuanKeshiModel> list1 = GsonUtils.fromJsonList(object.getJSONArray("hospdepart").toString(), new TypeToken<List<YiyuanKeshiModel>>() {}.getType());
                    // The old items are cleared and the view notified before the new list is
                    // added, so each reload replaces the grid.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.addData(list1);




                    // tv_tell is assigned only here, which is what enables the ll_tel click.
                    tv_tell = find(R.id.tv_tell);
                    tv_tell.setText(hospital_mobile);
                    TextView tv_adress = find(R.id.tv_adress);
                    tv_adress.setText(address);


                    // A missing "list" array throws here, after the header, the grid and the
                    // contact rows were already updated.
                    List<YiyuanSimpleInfoModel> list2 = GsonUtils.fromJsonList(object.getJSONArray("list").toString(), new TypeToken<List<YiyuanSimpleInfoModel>>() {}.getType());
                    yiyuanSimpleAdapter.getData().clear();
                    yiyuanSimpleAdapter.notifyDataSetChanged();
                    yiyuanSimpleAdapter.addData(list2);

                } catch (JSONException e) {
                    // Parse errors are only printed; the user sees no message.
                    e.printStackTrace();
                }

            }
            @Override
            public void requestFailure(int code, String message) {
                super.requestFailure(code, message);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens the department screen with the hospital id as id1 and the tapped department's id as
     * id2. this.adapter is named because the parameter shadows the field.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext,YiyuanKeshiSubActivity.class);
        intent.putExtra("id1",id);
        intent.putExtra("id2",this.adapter.getData().get(position).getId());
        startActivity(intent);
    }
}
