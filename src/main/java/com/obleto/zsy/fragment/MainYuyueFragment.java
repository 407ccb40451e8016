/*
 * Hosts the appointment tab: a ViewPager with two child fragments, plus a search box and a
 * voice-input dialog that both open AllSearchResultActivity with type 3. A top bar fades in as the
 * content scrolls. The child fragments call back through their OnChangePager listeners to switch
 * to the other page or open the shared voice dialog. In turn, this fragment scrolls both children
 * to top on page changes and forwards refresh calls to both. setupAdapter, run from initView, must
 * finish before refresh, the page listener or any child callback is used.
 */
package com.obleto.zsy.fragment;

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
import com.gyf.immersionbar.ImmersionBar;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.MyFragmentAdapter;
import com.obleto.zsy.main.AllSearchResultActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.widget.VoiceToTextDialog;

import java.util.ArrayList;
import java.util.List;

public class MainYuyueFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener
     , BaseQuickAdapter.OnItemClickListener{
    private MyFragmentAdapter mAdapter;
    private ViewPager mViewPager;

    private View v_top;
    private View bar_top;
    private ImageView iv_icon;
    private ImageView iv_voice;
    private EditText et_search;
    private MainYuyueJigouFragment mainYuyueJigouFragment;
    private MainYuyueyiyuanFragment mainYuyueyiyuanFragment;

    private VoiceToTextDialog voiceToTextDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yuyue;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        mViewPager = (ViewPager) find(R.id.view_pager);
        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        iv_icon = (ImageView) find(R.id.iv_icon);
        iv_voice = (ImageView) find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        et_search = (EditText) find(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Empty text is consumed without
                // starting anything, and a started search clears the box. Returning false for
                // other actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_search.getText().toString().isEmpty()) {
                        return true;
                    }

                    Intent intent = new Intent(mContext, AllSearchResultActivity.class);
                    intent.putExtra("keyword", et_search.getText().toString());
                    intent.putExtra("type", 3);
                    startActivity(intent);

                    et_search.setText("");
                    return true;
                }
                return false;
            }
        });

        // Created once per fragment instance and shared by the mic button and both children's
        // openVoice callbacks. The recognized text is passed on as the search keyword.
        if (voiceToTextDialog == null) {
            voiceToTextDialog = new VoiceToTextDialog(mContext);
            voiceToTextDialog.setOnVoiceResult(new VoiceToTextDialog.OnVoiceResult() {
                @Override
                public void getResult(String value) {
                    Intent intent = new Intent(mContext, AllSearchResultActivity.class);
                    intent.putExtra("keyword", value);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            });
        }

        setupAdapter();
    }

    /**
     * 构造适配器
     */
    private void setupAdapter() {
        // Titles pair with mFragments by index: the first goes with MainYuyueJigouFragment and the
        // second with MainYuyueyiyuanFragment.
        List<String> titles = new ArrayList<>();
        titles.add("tab1");
        titles.add("tab2");

        List<Fragment> mFragments = new ArrayList<>();
        mainYuyueJigouFragment = new MainYuyueJigouFragment();
        Bundle bundle1 = new Bundle();
        // Each child gets its page index as the position argument: 0 here and 1 for the second
        // child.
        bundle1.putInt("position", 0);
        mainYuyueJigouFragment.setArguments(bundle1);
        mainYuyueJigouFragment.setOnChangePager(new MainYuyueJigouFragment.OnChangePager() {
            @Override
            public void setPager(int p) {
                // The requested page p is ignored. This callback always moves to page 1 without
                // animation, and the second child's callback always moves back to 0.
                mViewPager.setCurrentItem(1, false);
            }

            @Override
            public void openVoice() {
                voiceToTextDialog.show();
            }
        });
        mFragments.add(mainYuyueJigouFragment);

        mainYuyueyiyuanFragment = new MainYuyueyiyuanFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("position", 1);
        mainYuyueyiyuanFragment.setArguments(bundle2);
        mainYuyueyiyuanFragment.setOnChangePager(new MainYuyueyiyuanFragment.OnChangePager() {
            @Override
            public void setPager(int p) {
                mViewPager.setCurrentItem(0, false);
            }

            @Override
            public void openVoice() {
                voiceToTextDialog.show();
            }
        });
        mFragments.add(mainYuyueyiyuanFragment);

        mAdapter = new MyFragmentAdapter(getChildFragmentManager(), mFragments, titles);

        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count (2) keeps both children retained, so onPageSelected and
        // refresh can reach either one while it is off screen.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both children are reset to the top on every page change, not only the page being
                // shown.
                mainYuyueJigouFragment.setScrollTop();
                mainYuyueyiyuanFragment.setScrollTop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only delegates to the base class, as do onResume, onPause and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_voice:
                voiceToTextDialog.show();
                break;
        }
    }

    /**
     * This class never registers itself as an item-click listener, so this body and the XBanner
     * one are empty.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Forwards to both children. Call it only after setupAdapter has assigned both fields.
     */
    public void refresh(){
        mainYuyueJigouFragment.refresh();
        mainYuyueyiyuanFragment.refresh();
    }

    public void setTopAlpha(int scrollY) {
        // Scroll is capped at 300 and mapped to alpha: 150 gives 0.5, and 450 is capped to 300 and
        // gives 1.0.
        if (scrollY >= 300) {
            scrollY = 300;
        }
        float p = scrollY / (float) 300;

        v_top.setAlpha(p);
        // bar_top fades only below Android M (API 23).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bar_top.setAlpha(p);
        }

        // Above 30, the icons and hint switch to the dark variants and the status bar gets dark
        // text. At 30 or less, the white variants and light text return. ImmersionBar is
        // re-initialised on every call.
        if (scrollY > 30) {
            iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_search_black));
            iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_voice_black));
            et_search.setHintTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n2));
            ImmersionBar.with(getActivity()).statusBarDarkFont(true).init();
        } else {
            iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_search_white));
            iv_voice.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_voice_white));
            et_search.setHintTextColor(ContextCompat.getColor(mContext, R.color.main_white));
            ImmersionBar.with(getActivity()).statusBarDarkFont(false).init();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
    }

}
