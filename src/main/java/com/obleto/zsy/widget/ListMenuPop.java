/*
 * A drop-down single-choice menu of strings in a RecyclerView, with a dimming shade under it.
 * setListMenu fills the adapter, and showAsDropDown places the window under an anchor and fades
 * the shade in after a delay. Tapping an item marks it checked, reports its position to OnSelect
 * and dismisses. Releasing a touch below the list also dismisses, and dismiss fades the shade out
 * before detaching the window.
 */
package com.obleto.zsy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.adapter.ListMenuPopAdapter;
import com.obleto.zsy.main.R;

import java.util.List;

public class ListMenuPop extends PopupWindow {
    private View view;
    private View viewShade;
    private Context context;
    private OnSelect select;
    private RecyclerView rv_menu;
    private ListMenuPopAdapter adapter;

    /**
     * Clears the adapter's list in place and refreshes before addData, so entries from an earlier
     * call are dropped; positions sent to OnSelect are indexes into listMenu.
     */
    public void setListMenu(List<String> listMenu) {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        adapter.addData(listMenu);
    }

    public ListMenuPop(final Context context, final OnSelect select) {
        this.context = context;
        this.select = select;
        view = LayoutInflater.from(context).inflate(R.layout.pop_list_menu, null);

        viewShade = view.findViewById(R.id.v_pop_shade);
        //点击非弹窗区域关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the release point with rv_menu's bottom edge: with a list bottom of 600
                // px, lifting at y 800 dismisses and lifting at y 400 does nothing.
                View layout = view.findViewById(R.id.rv_menu);
                int height = layout.getBottom();
                int y = (int) event.getY();
                //当松开手指且点击位置在菜单下方时执行
            if ((event.getAction() == MotionEvent.ACTION_UP)  && y > height) {
                    dismiss();
                }
                // Returning true takes the gesture from ACTION_DOWN onward, which is what lets the
                // later ACTION_UP reach this listener.
                return true;
            }
        });

        adapter = new ListMenuPopAdapter(R.layout.item_list_nemu_pop);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The checked mark is stored in the adapter, which outlives this dismissal, so the
                // choice is still marked if the popup is shown again.
                adapter.setCurrentChecked(i);
                select.getChoose(i);
                dismiss();
            }
        });
        rv_menu = (RecyclerView) view.findViewById(R.id.rv_menu);
        rv_menu.setLayoutManager(new LinearLayoutManager(context));
        rv_menu.setAdapter(adapter);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 0x000000 has zero alpha, so the window background is fully transparent and the shade
        // view does the dimming.
        setBackgroundDrawable(new ColorDrawable(0x000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * On API 24 only, the height is replaced with the space from the anchor's visible bottom to
     * the screen bottom, e.g. 1920 − 300 = 1620 px; other versions keep WRAP_CONTENT. The height
     * set here also stays for later shows.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {

        // 适配Android 7.0, 单独处理,设置高度
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            //做一个兼容的操作
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
        // The shade stays GONE for the 300 ms delay and then fades in over 300 ms; a dismiss
        // during the delay sees it as not VISIBLE and closes at once.
        viewShade.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
                alphaAnim.setDuration(300);
                viewShade.startAnimation(alphaAnim);
                viewShade.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    /**
     * Hides the window only when the 200 ms shade fade ends. Until then the popup stays attached.
     * Before the shade has faded in, it hides at once, as a hidden shade runs no fade.
     */
    public void dismiss() {
        if (viewShade.getVisibility() != View.VISIBLE) {
            super.dismiss();
            return;
        }
        Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(200);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                // The qualified super call reaches PopupWindow's dismiss; calling this class's
                // dismiss here would start another fade instead of closing the window.
                ListMenuPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(alphaAnim);
    }

    /**
     * Receives the tapped position in the list last passed to setListMenu.
     */
    public interface OnSelect {
        void getChoose(int index);
    }
}
