/*
 * Shows one store's page. initView takes businessid and businessname from the launching Intent and
 * builds two MallHomeHotFragment pages. The two pages share that businessid and differ only in
 * their "type" argument; MyFragmentAdapter binds them to a pager with a PagerSlidingTabStrip.
 * Header taps in onClick open the category, search and cart screens, and the cart and service
 * buttons first check for a non-empty "mtoken" preference. setMallData fills in the store picture,
 * name and icons and seeds iscollect. The collect button then flips iscollect through
 * requestAddCollection or requestCancelCollection, whose success callbacks update the flag and the
 * icon together.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.obleto.zsy.adapter.MyFragmentAdapter;
import com.obleto.zsy.fragment.MallHomeHotFragment;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.widget.MyViewPager;
import com.obleto.zsy.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城内页
 */

public class MallHomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in initView and used as the Context for the login Intent.
     */
    private Context context;
    private TextView tv_custom_service;

    private MyFragmentAdapter fragmentAdapter;
    private PagerSlidingTabStrip tabs;
    private MyViewPager vp_myproductorder;

    private String isPush = "0";
    private String businessid;
    private String businessname;
    private String customName;
    private String customServiceId;
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;
    /**
     * Collection flag: null until setMallData runs, "1" when collected and "-1" after a successful
     * cancel; any value other than "1" reads as not collected.
     */
    private String iscollect;

    private TextView search_edit;
    private TextView tv_business_name;
    private TextView tv_connect;
    private ImageView iv_business_pic;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        context = this;

        // getStringExtra returns null when the extra is absent, and that null then goes unchanged
        // into both fragment bundles and the intents started from onClick.
        businessid = getIntent().getStringExtra("businessid");
        businessname = getIntent().getStringExtra("businessname");

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_all_category).setOnClickListener(this);
        tv_custom_service = (TextView) findViewById(R.id.tv_custom_service);
        tv_custom_service.setOnClickListener(this);
        search_edit = (TextView) findViewById(R.id.search_edit);
        // An alpha of 60 out of 255 leaves the search box background about 24% opaque.
        search_edit.getBackground().setAlpha(60);
        search_edit.setOnClickListener(this);
        findViewById(R.id.tv_car).setOnClickListener(this);
        findViewById(R.id.share_tv).setOnClickListener(this);
        tv_connect = (TextView) findViewById(R.id.tv_connect);
        tv_connect.setOnClickListener(this);
        iv_business_pic = (ImageView) findViewById(R.id.iv_business_pic);
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);
        // The name from the Intent is shown at once, and setMallData later replaces it with
        // whatever name it is given.
        if(businessname != null){
            tv_business_name.setText(businessname);
        }

        // Titles and fragments are appended in the same order, so index 0 of each belongs to the
        // first tab and index 1 to the second.
        listCateSub = new ArrayList<>();
        listCateSub.add("店铺首页");
        listCateSub.add("全部宝贝");

        listFragment = new ArrayList<>();

        // Arguments are set before the fragment is handed to the adapter, so it has businessid and
        // type 0 from its first creation; the second page uses type 1.
        MallHomeHotFragment fragment2 = new MallHomeHotFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("businessid", businessid);
        bundle2.putInt("type", 0);
        fragment2.setArguments(bundle2);
        listFragment.add(fragment2);

        MallHomeHotFragment fragment5 = new MallHomeHotFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putString("businessid", businessid);
        bundle5.putInt("type", 1);
        fragment5.setArguments(bundle5);
        listFragment.add(fragment5);

        fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(),
                listFragment, listCateSub);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        vp_myproductorder = (MyViewPager) findViewById(R.id.vp_myproductorder);
        // Converting 0 dip gives 0 px on every screen density, so adjacent pages sit with no gap
        // between them.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, getResources().getDisplayMetrics());
        vp_myproductorder.setPageMargin(pageMargin);

        // 分割线颜色
        tabs.setDividerColor(Color.TRANSPARENT);
        //底部游标颜色
        tabs.setIndicatorColor(getResources().getColor(R.color.main_color));
        //选中的文字颜色
        tabs.setTextCheckColor(getResources().getColor(R.color.main_color));

        // Tab背景下划线Color
        tabs.setUnderlineColor(getResources().getColor(R.color.color_divider));
        // Tab未选中的字体颜色
        tabs.setTextColor(0xFF646160);
        // 游标高度
        tabs.setIndicatorHeight(4);
        // Tab背景下划线高度
        tabs.setUnderlineHeight(2);
        // 游标的左右padding
        tabs.setLineSpace(100);
        // scrollOffset大小
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A third of the screen width: for example, 360 px on a display 1080 px wide.
        tabs.setScrollOffset(dm.widthPixels / 3);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter is attached first so that the pager already holds its two pages when the tab
        // strip is bound to it.
        vp_myproductorder.setAdapter(fragmentAdapter);
        tabs.setViewPager(vp_myproductorder);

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
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Filled in initView and null before it runs.
     */
    private ArrayList<String> listCateSub = null;
    private ArrayList<Fragment> listFragment = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_all_category://全部分类
                Intent intent2 = new Intent(this, MallInsideCategoryActivity.class);
                intent2.putExtra("businessid", businessid);
                startActivity(intent2);
                break;
            case R.id.tv_custom_service:

                // An empty "mtoken" preference counts as logged out: the user gets a toast and the
                // login screen, and return skips the break.
                if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
                    ToastUtils.showShort("请先登录！");
                    Intent intent8 = new Intent(context, LoginActivity.class);
                    startActivity(intent8);
                    return;
                }


                break;
            case R.id.tv_car:
                // Uses the same login test as the service button, but here only the toast is shown
                // and no login screen opens.
                if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
                    ToastUtils.showShort("请先登录！");
                    return;
                }
                Intent intent3 = new Intent(this, ShoppingCartActivity.class);
                startActivity(intent3);
                break;
            case R.id.search_edit://搜索
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("businessid", businessid);
                startActivity(intent);
                break;
            case R.id.tv_connect:
                // Reads iscollect, which only setMallData and the two request callbacks assign;
                // until the store has loaded it is null and the tap does nothing.
                // "1" means collected; any other value adds the store.
                if (iscollect == null) {
                    return;
                }
                if (iscollect.equals("1")) {
                    requestCancelCollection();
                } else {
                    requestAddCollection();
                }
                break;
        }
    }

    /**
     * Posts the token, type "2" and the store id, with an empty path argument and the operation
     * named in "_apiname". Only success is handled here, so after a failed request iscollect and
     * the icon stay as they were.
     */
    private void requestAddCollection() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("type", "2");
        // Concatenating with "" turns a null businessid into the text "null" instead of putting a
        // null value in the map.
        map.put("obj_id", "" + businessid);
        map.put("_apiname", "User.Collection.addCollection");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                ToastUtils.showShort("收藏成功");
                iscollect = "1";
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_mall_home_connect2);
                // setCompoundDrawables draws with the drawable's own bounds, so they are first set
                // to its minimum size; without bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_connect.setCompoundDrawables(drawable, null, null, null);
            }
        });
    }

    /**
     * Mirrors requestAddCollection with the cancel API name. On success it sets iscollect to "-1"
     * and switches back to the ic_mall_home_connect1 icon.
     */
    private void requestCancelCollection() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("type", "2");
        map.put("obj_id", "" + businessid);
        map.put("_apiname", "User.Collection.cancelCollection");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                ToastUtils.showShort("取消成功");
                iscollect = "-1";
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_mall_home_connect1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_connect.setCompoundDrawables(drawable, null, null, null);
            }
        });
    }


    /**
     * Overwrites all four share values in one call, with no checks for null or empty strings.
     */
    public void setShareData(String shareTitle, String shareContent, String shareImage, String shareUrl) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareImage = shareImage;
        this.shareUrl = shareUrl;
    }

    /**
     * iscollect and customServiceFlag must not be null, because equals is called on each. Only "1"
     * selects ic_mall_home_connect2 and ic_custom_service2; any other value selects the other
     * icon.
     */
    public void setMallData(String businessname, String businesspic, String iscollect, String customServiceFlag) {
        // Glide loads the picture asynchronously, so the name and icons below are usually set
        // before the image appears.
        Glide.with(mContext)
                .load(businesspic)
                .apply(GlideRequestOptions.OPTIONS_400_400)
                .into(iv_business_pic);
        tv_business_name.setText(businessname);
        this.iscollect = iscollect;
        if (iscollect.equals("1")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_mall_home_connect2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_connect.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_mall_home_connect1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_connect.setCompoundDrawables(drawable, null, null, null);
        }

        if (customServiceFlag.equals("1")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_custom_service2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_custom_service.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_custom_service);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_custom_service.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
