/*
 * Shows one of three tabs of a notice screen hosted by DahuigonggaoActivity, chosen by the "type"
 * argument: 1 gives a single-column ad list, 2 a news list, and any other value a two-column media
 * grid. Each list gets a header with three tab buttons, the current one marked selected, and
 * tapping a tab switches the activity's pager. While the list scrolls, an estimated scroll offset
 * is passed to the activity through setTopAlpha. The fragment needs arguments and a
 * DahuigonggaoActivity host, since both are used without checks.
 */
package com.obleto.zsy.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.obleto.zsy.adapter.DahuiADAdapter;
import com.obleto.zsy.adapter.DahuiMediaAdapter;
import com.obleto.zsy.adapter.DahuiNewsAdapter;
import com.obleto.zsy.main.DahuigonggaoActivity;
import com.obleto.zsy.main.R;

import java.util.ArrayList;
import java.util.List;

public class DahuiNewsFragment extends BaseFragment implements View.OnClickListener {


    private RecyclerView recyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private List<String> adList;
    private DahuiADAdapter dahuiADAdapter;
    private DahuiMediaAdapter dahuiMediaAdapter;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dahuigonggao;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // getArguments must return a bundle here; a missing "type" key reads as 0, which falls
        // through to the media grid.
        int type = bundle.getInt("type");
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast also holds for the media tab, because GridLayoutManager extends
                // LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int firstPosition = layoutManager.findFirstVisibleItemPosition();

                View firstVisiableChildView = layoutManager.findViewByPosition(firstPosition);

                int itemHeight = firstVisiableChildView.getHeight();

                // Estimates the scrolled distance by assuming every row above is as tall as the
                // first visible one. Example: first visible position 2, height 100, top at -30
                // gives 2*100 - (-30) = 230.
                int top=firstPosition*itemHeight-firstVisiableChildView.getTop();
                ((DahuigonggaoActivity)mContext).setTopAlpha(top);
            }
        });



        // Each branch fills its own list and adapter; only the fields of the chosen type are
        // created, the others stay null.
        if(type==1){
            adList = new ArrayList<>();
            // The ad list gets eleven entries, so eleven rows follow the header.
            adList.add("");
            adList.add("");
            adList.add("");
            adList.add("");
            adList.add("");
            adList.add("");
            adList.add("");
            adList.add("");
            adList.add("");
            adList.add("");
            adList.add("");
            dahuiADAdapter = new DahuiADAdapter(R.layout.item_main_home, adList);
            dahuiADAdapter.addHeaderView(headView(type));
            // Ads and news use a single-column layout, while the media branch below uses a
            // two-column grid.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(dahuiADAdapter);
        }else if(type==2){
            newsList = new ArrayList<>();
            newsList.add("");
            newsList.add("");
            dahuiNewsAdapter = new DahuiNewsAdapter(R.layout.item_dahui_news, newsList);
            dahuiNewsAdapter.addHeaderView(headView(type));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(dahuiNewsAdapter);
        }else {
            mediaList = new ArrayList<>();
            mediaList.add("");
            mediaList.add("");
            mediaList.add("");
            mediaList.add("");
            mediaList.add("");
            mediaList.add("");
            dahuiMediaAdapter = new DahuiMediaAdapter(R.layout.item_dahui_media, mediaList);
            dahuiMediaAdapter.addHeaderView(headView(type));
            recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
            recyclerView.setAdapter(dahuiMediaAdapter);
        }

    }

    /**
     * Builds the tab header for the given type, storing the three tab views in fields and making
     * this fragment their click listener; initView calls it once, for the chosen adapter.
     */
    private View headView(int type) {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.head_dahui_layou, null);
        ll_tab1=headView.findViewById(R.id.ll_tab1);
        ll_tab2=headView.findViewById(R.id.ll_tab2);
        ll_tab3=headView.findViewById(R.id.ll_tab3);
        // Exactly one tab is selected: type 1 selects the first, type 2 the second, and any other
        // value the third.
        if(type==1){
            ll_tab1.setSelected(true);
            ll_tab2.setSelected(false);
            ll_tab3.setSelected(false);
        }else if(type==2){
            ll_tab1.setSelected(false);
            ll_tab2.setSelected(true);
            ll_tab3.setSelected(false);
        }else {
            ll_tab1.setSelected(false);
            ll_tab2.setSelected(false);
            ll_tab3.setSelected(true);
        }
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        return headView;
    }


    private LinearLayout ll_tab1;
    private LinearLayout ll_tab2;
    private LinearLayout ll_tab3;
    private List<String> mediaList;
    private DahuiNewsAdapter dahuiNewsAdapter;
    private List<String> newsList;


    @Override
    public void onClick(View v) {
        // Each tab moves the activity's pager without animation: tab 1 to page 0, tab 2 to page 1
        // and tab 3 to page 3.
        switch (v.getId()) {

            case R.id.ll_tab1:
                ((DahuigonggaoActivity)mContext).mvp_content.setCurrentItem(0,false);
                break;
            case R.id.ll_tab2:
                ((DahuigonggaoActivity)mContext).mvp_content.setCurrentItem(1,false);

                break;
            case R.id.ll_tab3:
                ((DahuigonggaoActivity)mContext).mvp_content.setCurrentItem(3,false);

                break;
        }
    }

}
