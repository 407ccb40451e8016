/*
 * A two-level category picker shown as a drop-down, with top categories on the left and the
 * selected one's subcategories on the right, over a fading shade. setData must run before use: it
 * builds both adapters and preselects entries by name. Tapping a left entry rebuilds the right
 * list, and it reports (left, -1) and closes only when that entry has no subcategories. Tapping a
 * right entry reports both indexes and closes. dismiss fades the shade out over 200 ms before
 * detaching the window.
 */
package com.obleto.zsy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obleto.zsy.adapter.MallCategroyLeftAdapter;
import com.obleto.zsy.adapter.MallCategroyRightAdapter;
import com.obleto.zsy.entity.MallOutsideCategoryModel;
import com.obleto.zsy.main.R;

import java.util.List;

public class MallCategoryPop extends PopupWindow {
    private Context context;
    private View view;
    /**
     * Set by setData and read by the left-click handler; it is null until setData runs.
     */
    private List<MallOutsideCategoryModel> listDatas;
    private View viewShade;
    //左ListView
    private ListView lvLeft;
    //右侧ListView
    private ListView lvRight;

    /**
     * Both adapters hold the selected indexes that OnSelect receives; scradapter is replaced each
     * time the left selection changes.
     */
    private MallCategroyLeftAdapter scladapter;
    private MallCategroyRightAdapter scradapter;

    private OnSelect select;

    public MallCategoryPop(final Context context, OnSelect select) {
        this.context = context;
        this.select = select;
        view = LayoutInflater.from(context).inflate(R.layout.pop_mall_category, null);

        viewShade = view.findViewById(R.id.v_pop_shade);
        //点击非弹窗区域关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses when a touch is released below pop_layout's bottom edge; returning
                // true keeps the rest of the gesture coming to this listener.
                View layout = view.findViewById(R.id.pop_layout);
                int height = layout.getBottom();
                int y = (int) event.getY();
                if ((event.getAction() == MotionEvent.ACTION_UP)) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        dataInit();

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void dataInit() {
        lvLeft = (ListView) view.findViewById(R.id.mall_categroy_lv);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The right list gets a fresh adapter built from this category's subcategories,
                // replacing the one from the earlier selection.
                scladapter.setIndex(position);
                scladapter.notifyDataSetChanged();

                scradapter = new MallCategroyRightAdapter(context,listDatas.get(position).getSonCate());
                lvRight.setAdapter(scradapter);
                //没有子分类时直接关闭弹窗并返回选择
                if(listDatas.get(position).getSonCate().size() == 0 && select != null) {
                    // dismiss only starts the fade, so the callback runs while the window is still
                    // attached.
                    dismiss();
                    select.getChoose(scladapter.getIndex(), -1);
                }
            }
        });
        lvRight = (ListView) view.findViewById(R.id.mall_categroy_gv);
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The left index read next is the last tapped or preselected category, the one
                // whose subcategories fill this list.
                scradapter.setIndex(position);
                scradapter.notifyDataSetChanged();
                //设置完毕,关闭弹窗
                dismiss();
                if (select != null) {
                    select.getChoose(scladapter.getIndex(), scradapter.getIndex());
                }
            }
        });
    }

    /**
     * Requires a non-empty list, because entry 0 is read before the loop and an empty list throws.
     */
    public void setData(List<MallOutsideCategoryModel> listDatas, String oneCategoryName, String subCategoryName){
        this.listDatas = listDatas;
        scladapter = new MallCategroyLeftAdapter(context, listDatas);
        //初始设置index为0 默认选择
        scladapter.setIndex(0);
        scradapter = new MallCategroyRightAdapter(context, listDatas.get(0).getSonCate());

        // A later match overrides an earlier one. A subcategory index is taken only from the
        // category selected so far, whose right adapter is current.
        for(int i =0;i<listDatas.size();i++) {
            // For [A(a1,a2), B(b1)] with "B" and "b1": at i 0 nothing matches and the left index
            // stays 0. At i 1, B matches, the right adapter switches to B's list, and b1 then sets
            // right index 0. If no category name matches, the subcategory name is searched in
            // category 0 only.
            if(listDatas.get(i).getName().equals(oneCategoryName)) {
                scladapter.setIndex(i);
                scradapter = new MallCategroyRightAdapter(context, listDatas.get(i).getSonCate());
            }

            for (int j =0;j<listDatas.get(i).getSonCate().size();j++) {
                if(scladapter.getIndex() == i && listDatas.get(i).getSonCate().get(j).getName().equals(subCategoryName)) {
                    scradapter.setIndex(j);
                }
            }

        }
        // The adapters are attached only after the loop, so the lists draw the final selection.
        lvLeft.setAdapter(scladapter);
        lvRight.setAdapter(scradapter);
    }

    /**
     * On API 24 only, the height becomes screen height minus the anchor's visible bottom, e.g.
     * 2000 − 400 = 1600 px, and it stays for later shows; the shade then fades in over 300 ms
     * after a 300 ms delay.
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
     * Starts the shade fade and leaves the window attached until onAnimationEnd calls
     * PopupWindow's own dismiss through the qualified super call.
     */
    public void dismiss() {
        Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(200);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                MallCategoryPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(alphaAnim);
    }

    /**
     * leftIndex is the category position; rightIndex is the subcategory position, or -1 when the
     * category has no subcategories.
     */
    public interface OnSelect {
        void getChoose(int leftIndex, int rightIndex);
    }
}
