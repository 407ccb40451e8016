/*
 * Lets the user pick an appointment time slot, either for a doctor at a hospital when type is "1"
 * or for a product otherwise. The type chooses the title, the API name, the request parameters and
 * which detail screen opens. The first response builds a date tab strip from a ViewPager with one
 * placeholder fragment per date and a MagicIndicator. After that, each page change stores that
 * page's date in chooseDate and requests again. Each response fills up to two slot grids from the
 * first two "timelist" groups. Tapping a bookable slot highlights it and needs a logged-in,
 * name-verified user before the detail screen opens with the slot's datetime.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.obleto.zsy.adapter.MyFragmentAdapter;
import com.obleto.zsy.adapter.YuyueCenterAdapter;
import com.obleto.zsy.entity.YuyueCenterListModel;
import com.obleto.zsy.fragment.AFragment;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约时间选择
 */
public class YuyueCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * rl_top and rl_bottom wrap the first and second time groups, and each response sets their
     * visibility from how many groups it held.
     */
    private RelativeLayout rl_top, rl_bottom;
    private TextView tv_title, tv_text1, tv_text2, tv_no_data1, tv_no_data2;
    /**
     * adapter feeds recyclerView with the first group and adapter2 feeds recyclerView2 with the
     * second. Each click handler sets the other adapter's index to -1, so at most one slot is
     * highlighted across both grids.
     */
    private YuyueCenterAdapter adapter, adapter2;
    private RecyclerView recyclerView, recyclerView2;
    private ViewPager mViewPager;
    /**
     * chooseDate stays null until another date is chosen, so the first request carries no "date".
     */
    private String hospid, departid, doctorid, productid, type, chooseDate;

    /**
     * fragments, titles and dates are filled together in one loop, so index i in each refers to
     * the same pager page, tab and date.
     */
    private List<Fragment> fragments;
    private List<String> titles, dates;
    /**
     * Set once in initView from type and reused by every request.
     */
    private String apiname = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        hospid = getIntent().getStringExtra("hospid");
        departid = getIntent().getStringExtra("departid");
        doctorid = getIntent().getStringExtra("doctorid");
        productid = getIntent().getStringExtra("productid");
        // The launching intent must supply "type", because it is compared with equals here, in
        // every request and in both click handlers.
        type = getIntent().getStringExtra("type");//1:医院，其他:机构

        find(R.id.tv_back).setOnClickListener(this);
        rl_top = find(R.id.rl_top);
        rl_bottom = find(R.id.rl_bottom);
        tv_title = find(R.id.tv_title);
        tv_text1 = find(R.id.tv_text1);
        tv_text2 = find(R.id.tv_text2);
        tv_no_data1 = find(R.id.tv_no_data1);
        tv_no_data2 = find(R.id.tv_no_data2);
        mViewPager = find(R.id.view_pager);

        // Only the exact string "1" selects hospital mode, and any other value selects the product
        // API.
        if (type.equals("1")) {
            tv_title.setText("选择就诊时间");
            apiname = "hosp.appoint.doctorappointtime";
        } else {
            tv_title.setText("选择存储时间");
            apiname = "cellbank.appoint.productappointtime";
        }

        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        dates = new ArrayList<>();

        adapter = new YuyueCenterAdapter(R.layout.item_yuyue_center);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A slot whose isappoint is "0" is ignored completely, with no highlight change
                // and no navigation.
                if (YuyueCenterActivity.this.adapter.getData().get(position).getIsappoint().equals("0")) return;
                // The highlight is set before the login and verification checks, so it stays on
                // the tapped slot even when one of those checks redirects the user.
                YuyueCenterActivity.this.adapter.setCurrentIndex(position);
                adapter2.setCurrentIndex(-1);
                // With no stored user model the login screen opens instead, and the slot is not
                // forwarded.
                if (AppPrefer.getUserModel(mContext) == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // Any isnameauth value other than "1" shows a dialog whose OK button opens
                // AuthNameActivity, and the detail screen is not opened.
                if (!AppPrefer.getUserModel(mContext).getData().getUserinfo().getIsnameauth().equals("1")) {
                    String title = "";
                    if (type.equals("1"))
                        title = "医院";
                    else
                        title = "细胞存储单位";
                    MessageDialog.show(YuyueCenterActivity.this, "请补充预约信息", "应" + title + "要求,预约需填写实名信息", "去完善").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            Intent intent = new Intent(mContext, AuthNameActivity.class);
                            startActivity(intent);
                            return false;
                        }
                    });
                    return;
                }

                // Hospital mode forwards hospid, departid and doctorid. The other mode forwards
                // only productid, and both add the slot's datetime.
                if (type.equals("1")) {//跳转到医院详情
                    Intent intent = new Intent(mContext, YuyueYiyuanDetailForUserActivity.class);
                    intent.putExtra("hospid", hospid);
                    intent.putExtra("departid", departid);
                    intent.putExtra("doctorid", doctorid);
                    intent.putExtra("datetime", YuyueCenterActivity.this.adapter.getData().get(position).getDatetime());
                    startActivity(intent);
                } else {//跳转到存储单位详情
                    Intent intent = new Intent(mContext, YuyueJigouDetailForUserActivity.class);
                    intent.putExtra("productid", productid);
                    intent.putExtra("datetime", YuyueCenterActivity.this.adapter.getData().get(position).getDatetime());
                    startActivity(intent);
                }
            }
        });


        adapter2 = new YuyueCenterAdapter(R.layout.item_yuyue_center);
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This handler mirrors the first grid's rules for the second group, with the
                // highlight roles swapped.
                if (adapter2.getData().get(position).getIsappoint().equals("0")) return;

                adapter2.setCurrentIndex(position);
                YuyueCenterActivity.this.adapter.setCurrentIndex(-1);
                if (AppPrefer.getUserModel(mContext) == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                if (!AppPrefer.getUserModel(mContext).getData().getUserinfo().getIsnameauth().equals("1")) {

                    String title = "";
                    if (type.equals("1"))
                        title = "医院";
                    else
                        title = "细胞存储单位";
                    // Unlike the first grid, this dialog takes its button labels from the confirm
                    // and cancel string resources.
                    MessageDialog.show(YuyueCenterActivity.this, "请补充预约信息", "应" + title + "要求,预约需填写实名信息", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            Intent intent = new Intent(mContext, AuthNameActivity.class);
                            startActivity(intent);
                            return false;
                        }
                    });
                    return;
                }

                if (type.equals("1")) {//跳转到医院详情
                    Intent intent = new Intent(mContext, YuyueYiyuanDetailForUserActivity.class);
                    intent.putExtra("hospid", hospid);
                    intent.putExtra("departid", departid);
                    intent.putExtra("doctorid", doctorid);
                    intent.putExtra("datetime", adapter2.getData().get(position).getDatetime());
                    startActivity(intent);
                } else {//跳转到存储单位详情
                    Intent intent = new Intent(mContext, YuyueJigouDetailForUserActivity.class);
                    intent.putExtra("productid", productid);
                    intent.putExtra("datetime", adapter2.getData().get(position).getDatetime());
                    startActivity(intent);
                }
            }
        });

        recyclerView = find(R.id.recyclerView);
        // Both grids lay their slots out in two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        recyclerView2 = find(R.id.recyclerView2);
        GridLayoutManager layoutManager2 = new GridLayoutManager(mContext, 2);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setAdapter(adapter2);

        // This first request goes out with chooseDate still null, and its response builds the date
        // tabs.
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yuyue_center;
    }


    /**
     * Called only from the first successful response, after the pager adapter is set, because the
     * tab count reads titles and the bind below needs an adapter-backed pager.
     */
    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = find(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xFF629CC6);
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.white));
                simplePagerTitleView.setText(titles.get(index));
                // Each title holds a newline between the weekday and the month-day, so single-line
                // mode is turned off to show both lines.
                simplePagerTitleView.setSingleLine(false);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moving the pager loads the date through the page listener below, as a
                        // swipe does.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(ViewHelper.dp2px(context, 2));
                indicator.setColors(ContextCompat.getColor(mContext, R.color.white));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();

        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The ColorDrawable has no color set, so it draws nothing and its 15dp intrinsic width
        // acts as a gap. SHOW_DIVIDER_MIDDLE places that gap only between tabs, not at the ends.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ViewHelper.dp2px(mContext, 15);
            }
        });

        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // The listener is added once, together with the tabs. The page position indexes dates
        // directly because dates was filled in the same order as the pages.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page change sends a new request, but the tabs are not rebuilt, since
                // titles is no longer empty.
                chooseDate = dates.get(position);
                requestData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }


    /**
     * Hospital mode sends hospid, departid and doctorid, while the other mode sends productid.
     * Both send the apiname chosen in initView and the stored token.
     */
    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", apiname);
        if (type.equals("1")) {
            params.put("hospid", hospid);
            params.put("departid", departid);
            params.put("doctorid", doctorid);
        } else {
            params.put("productid", productid);
        }

        // On the first call chooseDate is still null, so no "date" key is sent.
        if (chooseDate != null)
            params.put("date", chooseDate);
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonDatelist = data.getJSONArray("datelist");


                    // 日期标签只在首次加载时创建
                    if (titles.size() == 0) {
                        for (int i = 0; i < jsonDatelist.length(); i++) {
                            JSONObject object = jsonDatelist.getJSONObject(i);
                            AFragment fragment = new AFragment();
                            fragments.add(fragment);
                            // The tab title is weekstr and monthday joined by a newline, while
                            // dates keeps the separate "date" value that is sent back on page
                            // change.
                            titles.add(object.optString("weekstr") + "\n" + object.optString("monthday"));
                            dates.add(object.optString("date"));
                        }

                        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments, titles);
                        mViewPager.setAdapter(myFragmentAdapter);

                        initMagicIndicator4();
                    }


                    // Only the first two timelist entries are shown, and any further entries are
                    // ignored. Each entry supplies a "name" heading and a "list" of slots.
                    JSONArray jsonTimelist = data.getJSONArray("timelist");
                    if (jsonTimelist.length() > 0) {
                        JSONObject jsonObject1 = jsonTimelist.getJSONObject(0);
                        tv_text1.setText(jsonObject1.optString("name"));
                        JSONArray jsonArray1 = jsonObject1.getJSONArray("list");
                        List<YuyueCenterListModel> datelist = GsonUtils.fromJsonList(jsonArray1.toString(), new TypeToken<List<YuyueCenterListModel>>() {
                        }.getType());

                        // The old slots are cleared and the grid notified before addData appends
                        // the new list, so the previous date's slots never mix with this date's.
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        adapter.addData(datelist);

                        tv_no_data1.setVisibility(View.GONE);
                        rl_top.setVisibility(View.VISIBLE);
                    } else {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();

                        tv_no_data1.setVisibility(View.VISIBLE);

                    }


                    // The second group fills the bottom grid the same way. Its else branch only
                    // clears it, and the two checks below settle the bottom views for 0 or 1
                    // groups.
                    if (jsonTimelist.length() > 1) {
                        JSONObject jsonObject2 = jsonTimelist.getJSONObject(1);
                        tv_text2.setText(jsonObject2.optString("name"));
                        JSONArray jsonArray2 = jsonObject2.getJSONArray("list");
                        List<YuyueCenterListModel> datelist2 = GsonUtils.fromJsonList(jsonArray2.toString(), new TypeToken<List<YuyueCenterListModel>>() {
                        }.getType());

                        adapter2.getData().clear();
                        adapter2.notifyDataSetChanged();
                        adapter2.addData(datelist2);

                        tv_no_data2.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.VISIBLE);
                    } else {
                        adapter2.getData().clear();
                        adapter2.notifyDataSetChanged();
                        tv_no_data2.setVisibility(View.VISIBLE);

                    }

                    // With exactly one group, the bottom section and its empty text are both
                    // hidden, which overrides the VISIBLE set just above.
                    if (jsonTimelist.length() == 1) {
                        adapter2.getData().clear();
                        adapter2.notifyDataSetChanged();

                        rl_bottom.setVisibility(View.GONE);
                        tv_no_data2.setVisibility(View.GONE);
                    }


                    // With no groups, the top section turns INVISIBLE and keeps its space while
                    // its empty text shows. The bottom section and its empty text are GONE. The
                    // final states are 0 groups with only the top empty text showing, 1 group with
                    // only the top grid, and 2 or more groups with both grids.
                    if (jsonTimelist.length() == 0) {
                        tv_no_data2.setVisibility(View.GONE);
                        rl_top.setVisibility(View.INVISIBLE);

                        rl_bottom.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A missing "data", "datelist" or "timelist" key lands here. Views not yet
                    // updated keep what the previous response showed.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                // Failure and finish only defer to JsonResult, so the grids and tabs keep their
                // last state.
                super.requestFailure(code, msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
