/*
 * Shows the user's product orders as five swipeable pages, one ProductOrderFragment per status,
 * under a tab strip. dataInit builds the title list and the fragment list in matching order and
 * wraps them in the adapter. initView attaches that adapter to the pager, builds the tab strip and
 * opens the page chosen by the status extra. The tab strip and the pager stay in step through
 * ViewPagerHelper.bind and through each title's click handler. The top bar leads back or to the
 * after-sales list.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.obleto.zsy.adapter.MyFragmentStateAdapter;
import com.obleto.zsy.fragment.ProductOrderFragment;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.widget.MyViewPager;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class OrderModuleActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private MyViewPager vp_myproductorder;
    private MyFragmentStateAdapter fragmentAdapter;
    private String currentOrderNo;
    /**
     * Start page index from the status extra, 0 (all orders) when the extra is absent; it indexes
     * listCateSub and listFragment, so 0 to 4 are the usable values.
     */
    private int status;
    /**
     * Tab titles and their pages share the same index, so their order and size must match; the
     * navigator takes its count from listCateSub.
     */
    private ArrayList<String> listCateSub = null;
    private ArrayList<Fragment> listFragment = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_module;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        // dataInit must run first, because initView attaches the adapter that dataInit creates.
        dataInit();
        initView();
    }
    private void dataInit() {
        status=getIntent().getIntExtra("status",0);

        listCateSub = new ArrayList<>();
        listCateSub.add("全部");
        listCateSub.add("待付款");
        listCateSub.add("待发货");
        listCateSub.add("待收货");
        listCateSub.add("待评价");

        listFragment = new ArrayList<>();
        // Each page gets its status code as a string, "1" for the first tab through "5" for the
        // last, in the same order as the titles above.
        listFragment.add(new ProductOrderFragment("1"));
        listFragment.add(new ProductOrderFragment("2"));
        listFragment.add(new ProductOrderFragment("3"));
        listFragment.add(new ProductOrderFragment("4"));
        listFragment.add(new ProductOrderFragment("5"));

        fragmentAdapter = new MyFragmentStateAdapter(getSupportFragmentManager(),listFragment,listCateSub);
    }

    public void setCurrentPay(String currentOrderNo){
        this.currentOrderNo=currentOrderNo;
    }

    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_sell_after).setOnClickListener(this);

        vp_myproductorder = findViewById(R.id.vp_myproductorder);
        // A margin of 0 dp converts to 0 pixels, so the pages sit edge to edge.
        int marge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                getResources().getDisplayMetrics());
        vp_myproductorder.setPageMargin(marge);
        vp_myproductorder.setAdapter(fragmentAdapter);

        initMagicIndicator4();
        // The start page is set only after the adapter is attached and the indicator is bound,
        // so the indicator hears of it and marks the same tab.
        vp_myproductorder.setCurrentItem(status);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sell_after:
                startActivity(new Intent(context, ReturnGoodsListActivity.class));
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the tab strip: one colour-shifting title for each entry in listCateSub, a line
     * indicator sized to the title text, and 15 dp gaps between titles.
     */
    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = (MagicIndicator) find(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return listCateSub.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main_color));
                simplePagerTitleView.setText(listCateSub.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager, and the bind below carries the move
                        // back to the indicator.
                        vp_myproductorder.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sizes the line to the title text rather than to the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(ViewHelper.dp2px(context, 2));
                indicator.setColors(ContextCompat.getColor(mContext, R.color.main_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The divider draws nothing visible; it only supplies a 15 dp intrinsic width, which the
        // container uses as the gap between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ViewHelper.dp2px(mContext, 15);
            }
        });
        // Forwards the pager's scroll and selection events to the indicator, so swiping updates
        // the highlighted title.
        ViewPagerHelper.bind(magicIndicator, vp_myproductorder);
    }
}
