/*
 * Builds the home screen: a vertical RecyclerView of "science" articles whose header view holds a
 * notice flipper, an image banner, a 4-column menu grid and section views that are rebuilt from
 * the server reply. On start, the last stored reply is decoded from the "homecache" preference,
 * and then a network request is posted. Every reply goes through decodeData, which rebuilds the
 * header only while page is 1 and appends articles for later pages. Pull-to-refresh resets page to
 * 1, and load-more asks for the current page. The page and serarchType fields are shared by the
 * request, decode and search paths.
 */
package com.obleto.zsy.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.HomeGridAdapter;
import com.obleto.zsy.adapter.HomeHorizontalAdapter;
import com.obleto.zsy.adapter.HomeHorizontalAdapterZhuanjia;
import com.obleto.zsy.adapter.HomeListAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.HomeGridModel;
import com.obleto.zsy.entity.HomeListModel;
import com.obleto.zsy.entity.HomeNoticeModel;
import com.obleto.zsy.entity.HomeZhuanjiaModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.AllSearchResultActivity;
import com.obleto.zsy.main.ChanpinMoreActivity;
import com.obleto.zsy.main.GcpLianmengActivity;
import com.obleto.zsy.main.GxbLianmengActivity;
import com.obleto.zsy.main.KepuzoulangActivity;
import com.obleto.zsy.main.LinchuanMoreActivity;
import com.obleto.zsy.main.LoginActivity;
import com.obleto.zsy.main.MessageCenterActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.RenzhongCenterActivity;
import com.obleto.zsy.main.ShengmingKexueActivity;
import com.obleto.zsy.main.WebviewActivity;
import com.obleto.zsy.main.XibaoChucunCategoryActivity;
import com.obleto.zsy.main.XibaoCunchuActivity;
import com.obleto.zsy.main.XibaoKuActivity;
import com.obleto.zsy.main.XibaoKuSearchResultActivity;
import com.obleto.zsy.main.YanJiuYuanActivity;
import com.obleto.zsy.main.YingyongYiyuanActivity;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.widget.VoiceToTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the two title icons, the banner and the article list,
 * so onClick and both onItemClick overloads receive those events.
 */
public class MainHomeFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View v_top;
    private ImageView iv_notice;
    private ImageView iv_voice;
    private View bar_top;
    private EditText et_search;

    /**
     * Next page to request; 1 means the header parts are rebuilt from the reply, and decodeData
     * increments it after a non-empty network page of articles.
     */
    private int page=1;

    private ViewFlipper viewFlipper;
    private RecyclerView customGridview;
    private XBanner mXBanner;
    private HomeGridAdapter mmAdapter;
    /**
     * Replaced by each page-1 decode; the banner click handler indexes this list by banner
     * position, so it must match what mXBanner was given.
     */
    private List<BannerModel> banners;
    private List<HomeGridModel> listGrid;
    private HomeListAdapter homeListAdapter;
    private List<HomeListModel> homeLists;
    /**
     * Container inside the header that holds the product, research and expert sections; cleared
     * and refilled on a page-1 decode with a non-empty "list" array.
     */
    private LinearLayout ll_head_content;
    //小宝搜索
    private VoiceToTextDialog voiceToTextDialog;
    /**
     * Set to 1 by the voice icon and to 2 by the header image right before the dialog opens, so
     * the dialog's result callback knows which search screen to launch.
     */
    private int serarchType=1;//1首页文章搜索，2小宝库搜索
    //小宝搜索

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Wires the views, list and refresh callbacks, then fills the screen from the cache first and
     * from the network second; getChache must run after the adapter and header exist, because
     * decodeData writes into them.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        swipeRefreshLayout= (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        recyclerView= (RecyclerView) find(R.id.recyclerView);
        v_top=find(R.id.v_top);
        bar_top=find(R.id.bar_top);
        iv_notice=(ImageView)find(R.id.iv_notice);
        iv_notice.setOnClickListener(this);
        iv_voice=(ImageView)find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        et_search=(EditText)find(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; any other action returns false so the
                // default editor behaviour still applies.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    // An empty keyword is consumed without navigating, so pressing search on a
                    // blank field does nothing.
                    if(et_search.getText().toString().isEmpty()){
                        return true;
                    }
                    Intent intent=new Intent(mContext, AllSearchResultActivity.class);
                    intent.putExtra("type",4);//4首页科普
                    intent.putExtra("keyword",et_search.getText().toString());
                    startActivity(intent);
                    // The field is cleared after launching so the keyword is not left behind when
                    // the user returns.
                    et_search.setText("");
                    return true;
                }
                return false;
            }
        });

        // Lists are created before the adapter so HomeListAdapter and the click handlers hold
        // non-null lists; homeLists is later cleared and appended in place, never replaced, so the
        // adapter keeps seeing it.
        banners = new ArrayList<>();
        listGrid=new ArrayList<>();
        homeLists=new ArrayList<>();

        homeListAdapter=new HomeListAdapter(homeLists);
        final LinearLayoutManager manager=new LinearLayoutManager(mContext);
        // The header is inflated and attached here, which also assigns viewFlipper, mXBanner,
        // customGridview and ll_head_content; decodeData and the lifecycle methods rely on these
        // being set.
        homeListAdapter.addHeaderView(addHeadView());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(homeListAdapter);
        homeListAdapter.setOnItemClickListener(this);
        swipeRefreshLayout.autoLoadMore();

        swipeRefreshLayout.setFooterHeight(32);
        // With translation off, the load-more footer appears without pushing the list content up.
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        //设置Header 为Material风格
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        //设置 Footer 为经典风格
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).
                setFinishDuration(0).setTextSizeTitle(12));
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 so decodeData rebuilds the header and replaces the
                // article list instead of appending.
                page=1;
                requestData(null);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more requests whatever page decodeData last advanced to, without resetting
                // it.
                requestData(null);
            }
        });
        // 滚动时标题栏渐变，超过阈值切换为深色图标
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Despite its name this holds the adapter position of the first visible row, not a
                // count.
                int itemCount = manager.findFirstVisibleItemPosition();
                View indexView = manager.findViewByPosition(itemCount);

                // Approximates the scrolled distance as position times that row's height, minus
                // its top offset. For example, the header at position 0 with top at -150 gives 0*h
                // - (-150) = 150 px; values of 300 or more are capped at 300.
                int lenht=itemCount*indexView.getHeight()-indexView.getTop();
                if(lenht>=300)
                {
                    lenht=300;
                }
                // Maps the capped distance to 0..1 for the title background; the 150 px example
                // gives alpha 0.5, and 300 px or more gives fully opaque.
                float alpha=(float)lenht/300;
                v_top.setAlpha(alpha);
                // Below API 23 (M) the bar_top view fades together with v_top; from API 23 on,
                // only v_top fades.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                    bar_top.setAlpha(alpha);
                }
                // Past 30 px the icons, hint colour and status-bar text switch to the dark
                // variants; at 30 or less they use the white variants, so the switch happens well
                // before the title bar is opaque.
                if(lenht>30){
                    iv_notice.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_message_black));
                    iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_voice_black));
                    et_search.setHintTextColor(ContextCompat.getColor(mContext,R.color.main_tab_text_n2));
                    ImmersionBar.with(getActivity()).statusBarDarkFont(true).init();
                }else{
                    iv_notice.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_message_white));
                    iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ic_nav_voice_white));
                    et_search.setHintTextColor(ContextCompat.getColor(mContext,R.color.main_white));
                    ImmersionBar.with(getActivity()).statusBarDarkFont(false).init();
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Decodes the stored reply synchronously while page is still 1, so the header and first
        // articles show before the network answers.
        getChache();
        // When the cache produced articles, the network request waits 300 ms; with no cached
        // articles it is posted with no delay.
        int delay=homeLists.size()>0?300:0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData("");
            }
        }, delay);

        //小宝搜索
        if(voiceToTextDialog==null){
            // The dialog is created once per fragment instance; its result callback reads
            // serarchType at the moment a result arrives, not when the dialog was built.
            voiceToTextDialog=new VoiceToTextDialog(mContext);
            voiceToTextDialog.setOnVoiceResult(new VoiceToTextDialog.OnVoiceResult() {
                @Override
                public void getResult(String result) {
                    // Type 1 goes to the general search screen with type extra 4, the same as the
                    // keyboard search; any other value goes to XibaoKuSearchResultActivity with
                    // only the keyword.
                    if(serarchType==1){
                        Intent intent=new Intent(mContext, AllSearchResultActivity.class);
                        intent.putExtra("type",4);//4首页科普
                        intent.putExtra("keyword",result);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext, XibaoKuSearchResultActivity.class);
                        intent.putExtra("keyword",result);
                        startActivity(intent);
                    }
                }
            });
        }
        //小宝搜索
    }
    /**
     * Exposes the title background's current alpha, from 0 to 1, and returns 0 when called before
     * initView has bound v_top.
     */
    public float getTitleAlpha(){
        float v=0f;
        if(v_top!=null){
            v=v_top.getAlpha();
        }
        return v;
    }

    /**
     * Inflates the list header and stores its child views in fields; the banner, grid, flipper and
     * section container stay empty until decodeData fills them.
     */
    public View addHeadView(){
        View head = LayoutInflater.from(mContext).inflate(R.layout.head_home_index, null, false);
        viewFlipper=(ViewFlipper)head.findViewById(R.id.view_flipper);

        ImageView iv_search_xibao=head.findViewById(R.id.iv_search_xibao);
        ViewHelper.setHeight(mContext,iv_search_xibao,0.31f);
        iv_search_xibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the next voice result as a xibao library search before showing the shared
                // dialog.
                serarchType=2;
                voiceToTextDialog.show();
            }
        });
        head.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,KepuzoulangActivity.class);
                startActivity(intent);
            }
        });
        mXBanner=(XBanner)head.findViewById(R.id.xbanner);
        mXBanner.setOnItemClickListener(this);

        customGridview = (RecyclerView)head.findViewById(R.id.cg_mall);
        // Four columns; vertical scrolling is turned off so the grid does not scroll on its own
        // inside the outer list.
        GridLayoutManager gridManager=new GridLayoutManager(mContext,4){
            @Override
            public boolean canScrollHorizontally() {
                return super.canScrollHorizontally();
            }
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        customGridview.setLayoutManager(gridManager);
        mmAdapter = new HomeGridAdapter(R.layout.item_home_grid);

        mmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads listGrid rather than the adapter's data; both are filled from the same
                // page-1 decode, so positions line up.
                HomeGridModel model= listGrid.get(position);
                // Menu ids "1" to "8" each open a fixed screen; any other id shows the "updating"
                // toast.
                if(model.getId().equals("1")){
                    // A non-empty "mtoken" preference counts as logged in; the same check gates
                    // every other menu entry and section link in this class.
                    if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                        Intent intent=new Intent(mContext,GcpLianmengActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext,LoginActivity.class);
                        // Logged-out users are sent to LoginActivity with request code 200;
                        // onActivityResult only passes this on to the superclass.
                        startActivityForResult(intent,200);
                    }
                }else if(model.getId().equals("2")){
                    if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                        Intent intent=new Intent(mContext,ShengmingKexueActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext,LoginActivity.class);
                        startActivityForResult(intent,200);
                    }
                }else if(model.getId().equals("3")){
                    if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                        Intent intent=new Intent(mContext,RenzhongCenterActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext,LoginActivity.class);
                        startActivityForResult(intent,200);
                    }
                }else if(model.getId().equals("4")){
                    if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                        Intent intent=new Intent(mContext,YanJiuYuanActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext,LoginActivity.class);
                        startActivityForResult(intent,200);
                    }
                }else if(model.getId().equals("5")){
                    if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                        Intent intent=new Intent(mContext,XibaoKuActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext,LoginActivity.class);
                        startActivityForResult(intent,200);
                    }
                }else if(model.getId().equals("6")){
                    if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                        Intent intent=new Intent(mContext,YingyongYiyuanActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext,LoginActivity.class);
                        startActivityForResult(intent,200);
                    }
                }else if(model.getId().equals("7")){
                    if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                        Intent intent=new Intent(mContext,XibaoCunchuActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext,LoginActivity.class);
                        startActivityForResult(intent,200);
                    }
                }else if(model.getId().equals("8")){
                    if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                        Intent intent=new Intent(mContext,GxbLianmengActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext,LoginActivity.class);
                        startActivityForResult(intent,200);
                    }
                }
                else{
                    // Reached for any id outside "1" to "8", including ids the server adds later.
                    FancyToast.showToast(mContext,getString(R.string.updateing_qidai),FancyToast.DEFAULT,true);
                }
            }
        });
        // Kept so decodeData can remove and add section views on every page-1 decode.
        ll_head_content=(LinearLayout)head.findViewById(R.id.ll_head_content);
        return head;
    }

    /**
     * Builds one horizontally scrolling section; name picks the destinations, and w and h are
     * handed to the item adapter through setWH. decodeData uses it for "research" with 0.41 and
     * 0.25.
     */
    public View getHorizontalLayout(final String name, final List<HomeListModel> list, float w, float h){
        View head = LayoutInflater.from(mContext).inflate(R.layout.head_home_horizontal, null, false);
        TextView tv_h_title=head.findViewById(R.id.tv_h_title);
        tv_h_title.setText(name);
        head.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                    // The "more" link goes to LinchuanMoreActivity when the section name contains
                    // 临床, and to ChanpinMoreActivity for any other name.
                    if(name.contains("临床")){
                        startActivity(new Intent(mContext, LinchuanMoreActivity.class));
                    }else{
                        startActivity(new Intent(mContext, ChanpinMoreActivity.class));
                    }
                }else{
                    Intent intent=new Intent(mContext,LoginActivity.class);
                    startActivityForResult(intent,200);
                }
            }
        });
        ImageView iv_pinggu=head.findViewById(R.id.iv_pinggu);
        ViewHelper.setHeight(mContext,iv_pinggu,0.21f);
        iv_pinggu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, WebviewActivity.class);
                // The banner image under this section always opens the same fixed web page,
                // whatever the section.
                intent.putExtra("url","http://cms.example/authentication/apply");
                startActivity(intent);
            }
        });
        RecyclerView recyclerView= (RecyclerView) head.findViewById(R.id.rv_head);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // This local adapter is separate from the homeListAdapter field; each call builds its own.
        HomeHorizontalAdapter homeListAdapter=new HomeHorizontalAdapter(R.layout.head_home_horizontal_item);
        homeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                    if(name.contains("临床")){
                        // In a 临床 section, an item whose url is shorter than 2 characters is
                        // ignored; other sections open the category screen with the item id as
                        // "typeid" instead.
                        if(list.get(position).getUrl().length()<2){
                            return;
                        }
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("url",list.get(position).getUrl());
                        startActivity(intent);
                    }else{
                        Intent intent= new Intent(mContext, XibaoChucunCategoryActivity.class);
                        intent.putExtra("typeid",list.get(position).getId());
                        startActivity(intent);
                    }
                }else{
                    Intent intent=new Intent(mContext,LoginActivity.class);
                    startActivityForResult(intent,200);
                }
            }
        });
        // setWH is called before the data is added and the adapter attached, so the values are set
        // before any row is bound.
        homeListAdapter.setWH(w,h);
        homeListAdapter.getData().addAll(list);
        recyclerView.setAdapter(homeListAdapter);
        return head;
    }
    /**
     * Builds the product section with exactly three fixed image slots; list items beyond the third
     * are not shown or clickable here.
     */
    public View getHorizontalLayoutCunchu(final String name, final List<HomeListModel> list){
        View head = LayoutInflater.from(mContext).inflate(R.layout.head_home_horizontal_cunchu, null, false);
        View ll_cc=head.findViewById(R.id.ll_cc);
        ViewHelper.setHeight(mContext,ll_cc,0.6f);
        TextView tv_h_title=head.findViewById(R.id.tv_h_title);
        tv_h_title.setText(name);
        head.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                    startActivity(new Intent(mContext, ChanpinMoreActivity.class));
                }else{
                    Intent intent=new Intent(mContext,LoginActivity.class);
                    startActivityForResult(intent,200);
                }
            }
        });
        ImageView iv_img1=head.findViewById(R.id.iv_img1);
        iv_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each slot checks the list size at click time, so tapping an empty slot (here, an
                // empty list) does nothing.
                if(list.size()<1){
                    return;
                }
                if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                    Intent intent= new Intent(mContext, XibaoChucunCategoryActivity.class);
                    intent.putExtra("typeid",list.get(0).getId());
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(mContext,LoginActivity.class);
                    startActivityForResult(intent,200);
                }
            }
        });
        ImageView iv_img2=head.findViewById(R.id.iv_img2);
        iv_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.size()<2){
                    return;
                }
                if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                    Intent intent= new Intent(mContext, XibaoChucunCategoryActivity.class);
                    intent.putExtra("typeid",list.get(1).getId());
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(mContext,LoginActivity.class);
                    startActivityForResult(intent,200);
                }
            }
        });
        ImageView iv_img3=head.findViewById(R.id.iv_img3);
        iv_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.size()<3){
                    return;
                }
                if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                    Intent intent= new Intent(mContext, XibaoChucunCategoryActivity.class);
                    intent.putExtra("typeid",list.get(2).getId());
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(mContext,LoginActivity.class);
                    startActivityForResult(intent,200);
                }
            }
        });
        // Each slot loads the first logo of its item, or an empty string when the logo list is
        // null or empty; slots without an item are left untouched.
        if(list.size()>0){
            String logo1 = list.get(0).getLogo()!=null&&list.get(0).getLogo().size()>0?list.get(0).getLogo().get(0):"";
            Glide.with(mContext)
                    .load(logo1)
                    .apply(GlideRequestOptions.OPTIONS_400_400)
                    .into(iv_img1);
        }
        if(list.size()>1){
            String logo2 = list.get(1).getLogo()!=null&&list.get(1).getLogo().size()>0?list.get(1).getLogo().get(0):"";
            Glide.with(mContext)
                    .load(logo2)
                    .apply(GlideRequestOptions.OPTIONS_400_400)
                    .into(iv_img2);
        }
        if(list.size()>2){
            String logo3 = list.get(2).getLogo()!=null&&list.get(2).getLogo().size()>0?list.get(2).getLogo().get(0):"";
            Glide.with(mContext)
                    .load(logo3)
                    .apply(GlideRequestOptions.OPTIONS_400_400)
                    .into(iv_img3);
        }
        return head;
    }
    /**
     * Builds the expert section; despite the horizontal layout name, its RecyclerView uses a
     * default vertical LinearLayoutManager.
     */
    public View getHorizontalLayoutZhanjia(final String name, final List<HomeZhuanjiaModel> list){
        View head = LayoutInflater.from(mContext).inflate(R.layout.head_home_horizontal_zhuanjiaku, null, false);
        TextView tv_h_title=head.findViewById(R.id.tv_h_title);
        tv_h_title.setText(name);
        head.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                    Intent intent=new Intent(mContext,YanJiuYuanActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(mContext,LoginActivity.class);
                    startActivityForResult(intent,200);
                }
            }
        });

        RecyclerView recyclerView= (RecyclerView) head.findViewById(R.id.rv_head);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        HomeHorizontalAdapterZhuanjia homeListAdapter=new HomeHorizontalAdapterZhuanjia(R.layout.head_home_horizontal_item_zhuanjia);
        homeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!AppPrefer.getInstance(mContext).getString("mtoken","").equals("")){
                    Intent intent= new Intent(mContext, WebviewActivity.class);
                    // Expert rows open their url in the web view with no length check, unlike the
                    // article list and research rows.
                    intent.putExtra("url",list.get(position).getUrl());
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(mContext,LoginActivity.class);
                    startActivityForResult(intent,200);
                }
            }
        });
        homeListAdapter.getData().addAll(list);
        recyclerView.setAdapter(homeListAdapter);
        return head;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        // The voice icon sets type 1 before opening the dialog, which routes the result to the
        // general search; the notice icon opens the message centre with no login check.
        switch (v.getId()){
            case R.id.iv_notice:
                startActivity(new Intent(mContext, MessageCenterActivity.class));
                break;
            case R.id.iv_voice:
                serarchType=1;
                voiceToTextDialog.show();
                break;
        }
    }
    /**
     * Login results under request code 200 are not handled here; the screen is not reloaded after
     * login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts one home-page request; the argument is passed to HttpRequest.post unchanged (null from
     * refresh and load-more, "" from the initial load).
     */
    public void requestData(String noCacheOrErr){
        Map<String, String> map = new HashMap<>();
        map.put("_apiname","info.index.index");
        // page is read when the request is built, so a page change made later by decodeData
        // affects only the next request; the reply is decoded as the page it asked for.
        map.put("page", String.valueOf(page));
        // An empty token is still sent when logged out.
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        // Captured so the success callback restores page to the value this request carried before
        // decodeData tests it.
        final int reqPage = page;
        HttpRequest.post(getActivity(), noCacheOrErr, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                // If another request changed page while this one was in flight, this puts back the
                // page the reply belongs to, so page-1 replies rebuild the header and later pages
                // append.
                page = reqPage;
                decodeData(1,response);
            }
            @Override
            public void requestFailure(int statusCode, String strResponse) {
                super.requestFailure(statusCode, strResponse);
                // On failure the load-more footer is closed without setting the no-more-data
                // state, so the user can try loading again.
                swipeRefreshLayout.finishLoadMore();
            }
            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull-to-refresh animation; the load-more footer is handled separately
                // in the success and failure paths.
                swipeRefreshLayout.finishRefresh();
            }

        });
    }
    /**
     * Replays the stored reply through decodeData as request type 2; an empty cache returns
     * immediately, and malformed JSON is only printed.
     */
    public void getChache(){
        String cache=AppPrefer.getInstance(mContext).getString("homecache","");
        if(cache.isEmpty())
            return;
        try {
            JSONObject response = new JSONObject(cache);
            // Type 2 skips the page increment and footer updates, so the following network request
            // still asks for the same page.
            decodeData(2,response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies one reply to the screen. requestType 1 means a network reply and 2 a cached one. A
     * missing "data", "banner", "menu" or "list" key throws JSONException, which is caught, so the
     * reply is then neither shown in full nor stored.
     */
    public void decodeData(int requestType,JSONObject response){
        try {
            JSONObject data = response.getJSONObject("data");
            // Banner, menu, sections and notices belong to the first page only; replies for later
            // pages leave them as they are.
            if(page==1){
                banners=GsonUtils.fromJsonList(data.getJSONArray("banner").toString(), new TypeToken<List<BannerModel>>(){}.getType());
                mXBanner.setBannerData(banners);
                mXBanner.loadImage(new XBanner.XBannerAdapter() {
                    @Override
                    public void loadBanner(XBanner banner, Object model, View view, int position) {
                        BannerModel bannerModel= (BannerModel) model;
                        Glide.with(mContext)
                                .load(bannerModel.getXBannerUrl())
                                .apply(GlideRequestOptions.OPTIONS_600_300)
                                .into((ImageView) view);
                    }
                });
            }
            // The grid adapter's list is refilled in place, and the adapter is set again; an empty
            // menu hides the grid.
            if(page==1){
                listGrid=GsonUtils.fromJsonList(data.getJSONArray("menu").toString(), new TypeToken<List<HomeGridModel>>(){}.getType());
                mmAdapter.getData().clear();
                mmAdapter.getData().addAll(listGrid);
                customGridview.setAdapter(mmAdapter);
                if(listGrid.size()>0)
                    customGridview.setVisibility(View.VISIBLE);
                else
                    customGridview.setVisibility(View.GONE);
            }
            JSONArray listModule = data.getJSONArray("list");
            // Old sections are removed only when the new reply has at least one module, so an
            // empty "list" keeps the previous header sections.
            if(page==1&&listModule.length()>0){
                ll_head_content.removeAllViews();
            }
            for(int m=0;m<listModule.length();m++){
                JSONObject item = listModule.getJSONObject(m);
                String title=item.optString("title");
                String name=item.optString("name");
                // Modules are matched by their "title" value; on page 1 each product, research or
                // expertlist module appends one section view in reply order, and unknown titles
                // are skipped.
                if(page==1){
                    if(title.equals("product")){
                        List<HomeListModel> listProduct=GsonUtils.fromJsonList(item.getJSONArray("list").toString(), new TypeToken<List<HomeListModel>>(){}.getType());
                        ll_head_content.addView(getHorizontalLayoutCunchu(name,listProduct));
                    }
                    if(title.equals("research")){
                        List<HomeListModel> listLinchuang=GsonUtils.fromJsonList(item.getJSONArray("list").toString(), new TypeToken<List<HomeListModel>>(){}.getType());
                        ll_head_content.addView(getHorizontalLayout(name,listLinchuang,0.41f,0.25f));
                    }
                    if(title.equals("expertlist")){
                        List<HomeZhuanjiaModel> listZhuanjia=GsonUtils.fromJsonList(item.getJSONArray("list").toString(), new TypeToken<List<HomeZhuanjiaModel>>(){}.getType());
                        ll_head_content.addView(getHorizontalLayoutZhanjia(name,listZhuanjia));
                    }
                    if(title.equals("firstnew")){
                        List<HomeNoticeModel> listNotice=GsonUtils.fromJsonList(item.getJSONArray("list").toString(), new TypeToken<List<HomeNoticeModel>>(){}.getType());
                        // 每页显示两条公告
                        int pageSize=listNotice.size()/2;
                        // Rounds up so an odd count still gets a last page. For example, 5 notices
                        // give 5/2 = 2 plus 1, so 3 pages, and the third page shows notice index 4
                        // with its second row hidden.
                        if(listNotice.size()%2!=0)
                            pageSize++;
                        // Old notice pages are removed only when a firstnew module is present in
                        // the reply.
                        viewFlipper.removeAllViews();
                        for(int i=0;i<pageSize;i++){
                            View view=LayoutInflater.from(mContext).inflate(R.layout.view_advertisement, null);
                            TextView tv_tag1=(TextView)view.findViewById(R.id.tv_tag1);
                            TextView tv_tag2=(TextView)view.findViewById(R.id.tv_tag2);
                            TextView tv1=(TextView)view.findViewById(R.id.tv1);
                            // The url is read from the view tag at click time; the tag is set
                            // below only when that row holds a notice.
                            tv1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent= new Intent(mContext, WebviewActivity.class);
                                    intent.putExtra("url",v.getTag().toString());
                                    startActivity(intent);
                                }
                            });
                            TextView tv2=(TextView)view.findViewById(R.id.tv2);
                            tv2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent= new Intent(mContext, WebviewActivity.class);
                                    intent.putExtra("url",v.getTag().toString());
                                    startActivity(intent);
                                }
                            });
                            // Row 1 of page i shows notice 2i and row 2 shows notice 2i+1; a row
                            // with no notice is hidden.
                            if(listNotice.size()>i*2){
                                HomeNoticeModel model=listNotice.get(i*2);
                                tv_tag1.setText(model.getCate_title());
                                tv1.setText(model.getContent());
                                tv1.setTag(model.getUrl());
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv1.setVisibility(View.VISIBLE);
                            }else{
                                tv_tag1.setVisibility(View.GONE);
                                tv1.setVisibility(View.GONE);
                            }
                            if(listNotice.size()>i*2+1){
                                HomeNoticeModel model=listNotice.get(i*2+1);
                                tv_tag2.setText(model.getCate_title());
                                tv2.setText(model.getContent());
                                tv2.setTag(model.getUrl());
                                tv_tag2.setVisibility(View.VISIBLE);
                                tv2.setVisibility(View.VISIBLE);
                            }else{
                                tv_tag2.setVisibility(View.GONE);
                                tv2.setVisibility(View.GONE);
                            }
                            viewFlipper.addView(view);
                        }
                    }
                }
                // Articles are handled on every page, not only the first, which is how load-more
                // adds rows.
                if(title.equals("science")){
                    if(page==1){
                        // A page-1 reply replaces the articles, clearing in place so the adapter
                        // keeps the same list object.
                        homeLists.clear();
                    }
                    List<HomeListModel> list=GsonUtils.fromJsonList(item.getJSONArray("list").toString(), new TypeToken<List<HomeListModel>>(){}.getType());
                    homeLists.addAll(list);
                    homeListAdapter.notifyDataSetChanged();

                    // Only network replies move paging: a non-empty page advances page and closes
                    // the footer, and an empty page marks the end of the data. Cached replies
                    // change neither.
                    if(requestType==1){
                        if(list.size()>0){
                            // Runs for every "science" module in the reply, so a reply carrying
                            // two such modules with items would advance page twice.
                            page++;
                            swipeRefreshLayout.finishLoadMore();
                        }else{
                            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }
            // Stores the reply just decoded, whether it came from the network or the cache and
            // whatever its page, and getChache will decode it on the next start.
            AppPrefer.getInstance(mContext).put("homecache",response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        BannerModel bannerModel= banners.get(position);
        // Only banners whose urltype is "2" open their url in the web view; taps on any other type
        // do nothing.
        if(bannerModel.getUrltype().equals("2")){
            Intent intent= new Intent(mContext, WebviewActivity.class);
            intent.putExtra("url",bannerModel.getUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeListModel item = homeLists.get(position);
        // Article urls shorter than 2 characters are treated as having no link, and the tap is
        // ignored.
        if(item.getUrl().length()<2){
            return;
        }
        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("url", item.getUrl());
        startActivity(intent);
    }

    /**
     * The notice flipper stops when the fragment is paused and restarts in onResume; viewFlipper
     * is assumed bound by initView.
     */
    @Override
    public void onPause() {
        super.onPause();
        viewFlipper.stopFlipping();
    }
    @Override
    public void onResume() {
        super.onResume();
        viewFlipper.startFlipping();
    }
    /**
     * Banner auto-play follows onStart and onStop, with a null check in case the header was never
     * built.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(mXBanner!=null){
            mXBanner.startAutoPlay();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if(mXBanner!=null){
            mXBanner.stopAutoPlay();
        }
    }
}
