/*
 * Research hub screen: a ViewPager holds four fragments, and each fragment gets callbacks to
 * switch the pager page and to open the activity's shared voice dialog. The search box and voice
 * input do not search here; both forward the query to AllSearchResultActivity with type 3. Each
 * onResume fetches the research index and hands its banner list to all four fragments. setTopAlpha
 * maps a scroll offset to the top bar's opacity and switches the icons, hint colour and status bar
 * text between light and dark variants.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.MyFragmentAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.fragment.YanjiuyuanKejichengguoFragment;
import com.obleto.zsy.fragment.YanjiuyuanYuanshiFragment;
import com.obleto.zsy.fragment.YanjiuyuanZhuanjiajiangtangFragment;
import com.obleto.zsy.fragment.YanjiuyuanZhuanjiakuFragment;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.widget.VoiceToTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YanJiuYuanActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
    private View v_top;
    private View bar_top;
    private ImageView iv_back;
    private ImageView iv_icon;
    private ImageView iv_voice;
    private EditText et_search;
    private VoiceToTextDialog voiceToTextDialog;
    private MyFragmentAdapter mAdapter;
    private ViewPager mViewPager;
    private YanjiuyuanZhuanjiakuFragment yanjiuyuanZhuanjiakuFragment;
    private YanjiuyuanYuanshiFragment yanjiuyuanYuanshiFragment;
    private YanjiuyuanZhuanjiajiangtangFragment yanjiuyuanZhuanjiajiangtangFragment;
    private YanjiuyuanKejichengguoFragment yanjiuyuanKejichengguoFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yanjiuyuan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        iv_back = find(R.id.iv_back);
        iv_back.setOnClickListener(this);

        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);

        iv_icon = find(R.id.iv_icon);
        iv_voice = find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        mViewPager = find(R.id.view_pager);
        et_search = find(R.id.et_search);
        // An empty box consumes the search action and does nothing. Otherwise the keyword opens
        // the shared search screen with type 3, and the box is cleared so it is empty on return.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
                    if (et_search.getText().toString().isEmpty()){
                        return true;
                    }
                    Intent intent = new Intent(mContext, AllSearchResultActivity.class);
                    intent.putExtra("keyword",et_search.getText().toString());
                    intent.putExtra("type",3);
                    startActivity(intent);
                    et_search.setText("");
                    return true;
                }
                return false;
            }
        });

        // The dialog is created here, before setupAdapter, so the fragments' openVoice callbacks
        // and the iv_voice click find it already set. A spoken result opens the shared search
        // screen with type 3, just like a typed query.
        if (voiceToTextDialog == null) {
            voiceToTextDialog = new VoiceToTextDialog(mContext);
            voiceToTextDialog.setOnVoiceResult(new VoiceToTextDialog.OnVoiceResult() {
                @Override
                public void getResult(String result) {
                    Intent intent = new Intent(mContext, AllSearchResultActivity.class);
                    intent.putExtra("keyword",result);
                    intent.putExtra("type",3);
                    startActivity(intent);
                }
            });
        }

        setupAdapter();
    }

    /**
     * The four titles pair with the fragments by index. The order of the adds below fixes pager
     * positions 0 to 3, which setPager callbacks refer to. Each fragment receives an empty
     * argument Bundle.
     */
    private void setupAdapter() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("tab1");
        tabTitles.add("tab2");
        tabTitles.add("tab3");
        tabTitles.add("tab4");
        List<Fragment> fragments = new ArrayList<>();


        yanjiuyuanZhuanjiakuFragment = new YanjiuyuanZhuanjiakuFragment();
        Bundle bundle1 = new Bundle();
        yanjiuyuanZhuanjiakuFragment.setArguments(bundle1);
        yanjiuyuanZhuanjiakuFragment.setOnChangePager(new YanjiuyuanZhuanjiakuFragment.OnChangePager() {
            @Override
            public void setPager(int position) {
                // The false argument jumps straight to the requested page without a smooth-scroll
                // animation.
                mViewPager.setCurrentItem(position,false);
            }

            @Override
            public void openVoice() {
                voiceToTextDialog.show();
            }
        });
        fragments.add(yanjiuyuanZhuanjiakuFragment);
        yanjiuyuanYuanshiFragment = new YanjiuyuanYuanshiFragment();
        Bundle bundle2 = new Bundle();
        yanjiuyuanYuanshiFragment.setArguments(bundle2);
        yanjiuyuanYuanshiFragment.setOnChangePager(new YanjiuyuanYuanshiFragment.OnChangePager() {
            @Override
            public void setPager(int position) {
                mViewPager.setCurrentItem(position,false);
            }

            @Override
            public void openVoice() {
                voiceToTextDialog.show();
            }
        });
        fragments.add(yanjiuyuanYuanshiFragment);
        yanjiuyuanZhuanjiajiangtangFragment = new YanjiuyuanZhuanjiajiangtangFragment();
        Bundle bundle3 = new Bundle();
        yanjiuyuanZhuanjiajiangtangFragment.setArguments(bundle3);
        yanjiuyuanZhuanjiajiangtangFragment.setOnChangePager(new YanjiuyuanZhuanjiajiangtangFragment.OnChangePager() {
            @Override
            public void setPager(int position) {
                mViewPager.setCurrentItem(position,false);
            }

            @Override
            public void openVoice() {
                voiceToTextDialog.show();
            }
        });
        fragments.add(yanjiuyuanZhuanjiajiangtangFragment);
        yanjiuyuanKejichengguoFragment = new YanjiuyuanKejichengguoFragment();
        Bundle bundle4 = new Bundle();
        yanjiuyuanKejichengguoFragment.setArguments(bundle4);
        yanjiuyuanKejichengguoFragment.setOnChangePager(new YanjiuyuanKejichengguoFragment.OnChangePager() {
            @Override
            public void setPager(int position) {
                mViewPager.setCurrentItem(position,false);
            }

            @Override
            public void openVoice() {
                voiceToTextDialog.show();
            }
        });
        fragments.add(yanjiuyuanKejichengguoFragment);

        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the fragment count (4) keeps every page retained rather than only the
        // neighbours of the current one, since onPageSelected and requestData call into all four
        // fragments.
        mViewPager.setOffscreenPageLimit(fragments.size());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Any page change scrolls all four fragments back to the top, including the one just
            // selected.
            @Override
            public void onPageSelected(int position) {
                yanjiuyuanZhuanjiakuFragment.setScrollTop();
                yanjiuyuanYuanshiFragment.setScrollTop();
                yanjiuyuanZhuanjiajiangtangFragment.setScrollTop();
                yanjiuyuanKejichengguoFragment.setScrollTop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The offset is clamped to 300 and divided by 300 to give the alpha. Examples: offset 150
     * gives 0.5, and offset 450 is clamped to 300 and gives 1.0. Offsets up to 30 keep the white
     * icons, white hint and light status bar text; from 31 on, the dark icons, grey hint and dark
     * status bar text are used. Example: offset 30 gives alpha 0.1 with white icons.
     */
    public void setTopAlpha(int offset){
        if (offset >= 300) {
            offset = 300;
        }
        float alpha = offset / 300.0F;
        v_top.setAlpha(alpha);
        // Below Android 6.0 the bar_top view fades together with v_top; from 6.0 on, only v_top
        // changes opacity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bar_top.setAlpha(alpha);
        }

        if (offset <= 30) {
            iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_search_white));
            iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_voice_white));
            et_search.setHintTextColor(ContextCompat.getColor(mContext, R.color.main_white));
            iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back_white));
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        } else {
            iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_search_black));
            iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_voice_black));
            et_search.setHintTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n2));
            iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back));
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banners are refetched on every resume, including each return from the search screen.
        requestData();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice:
                voiceToTextDialog.show();
                break;
        }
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
     * Only the API name and the stored token are sent. The banner array under data.banner is
     * parsed once, and the same list is passed to all four fragments. On a JSONException the
     * fragments keep whatever banners they had.
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "research.index.index");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                JSONObject data;
                try {
                    data = jsonObject.getJSONObject("data");
                    List<BannerModel> banners = GsonUtils.fromJsonList(data.getJSONArray("banner").toString(), new TypeToken<List<BannerModel>>() {
                    }.getType());

                    yanjiuyuanZhuanjiakuFragment.setBanners(banners);
                    yanjiuyuanYuanshiFragment.setBanners(banners);
                    yanjiuyuanZhuanjiajiangtangFragment.setBanners(banners);
                    yanjiuyuanKejichengguoFragment.setBanners(banners);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorType, String msg) {
                super.requestFailure(errorType, msg);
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
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
