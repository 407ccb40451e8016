/*
 * Builds a full-screen popup: a white column of three 44dp rows above a translucent shade that
 * fills the remaining space. Tapping a row recolors the rows through check, passes that row's
 * entries from the parallel NAMES and VALUES arrays to OnSelect, then dismisses. Tapping the shade
 * only dismisses. The highlight is kept only in the rows' text colors, so a reused instance still
 * shows the last choice highlighted.
 */
package com.obleto.zsy.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.ViewHelper;

/**
 * 智能排序下拉菜单: 选中后回调 (名称, 排序值); 排序值作为接口参数 sort.
 * 第一项 "0" 为默认排序, 页面的 tv_znpx 初始 tag 也是 "0".
 */
public class ZhinengSortPop extends PopupWindow {

    private static final String[] NAMES = {"智能排序", "距离最近", "人气最高"};
    /**
     * Pairs with NAMES by position, so both arrays must keep the same length and order.
     */
    private static final String[] VALUES = {"0", "1", "2"};

    private LinearLayout ll_sort;
    private OnSelect select;

    public ZhinengSortPop(Context context, OnSelect select) {
        this.select = select;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ll_sort = new LinearLayout(context);
        ll_sort.setOrientation(LinearLayout.VERTICAL);
        ll_sort.setBackgroundColor(context.getResources().getColor(R.color.white));
        root.addView(ll_sort);
        for (int i = 0; i < NAMES.length; i++) {
            TextView tv = new TextView(context);
            tv.setText(NAMES[i]);
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(ViewHelper.dp2px(context, 16), 0, 0, 0);
            // A final copy of the loop index, so each row's listener keeps its own position.
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(index);
                    // The highlight is updated before the callback runs, and the popup closes only
                    // after the callback returns.
                    ZhinengSortPop.this.select.getChoose(NAMES[index], VALUES[index]);
                    dismiss();
                }
            });
            ll_sort.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dp2px(context, 44)));
        }
        // Row 0 starts highlighted, matching the default value "0".
        check(0);
        // 菜单下方的半透明遮罩, 点击关闭
        View shade = new View(context);
        shade.setBackgroundColor(0x66000000);
        shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // MATCH_PARENT placed after the rows in a vertical layout makes the shade take all the
        // height the rows leave.
        root.addView(shade, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable, with a non-null background, lets the back key close the popup.
        setFocusable(true);
        // A fully transparent background satisfies that need while the shade provides the dimming.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * The row at index gets main_color and every other row gets main_tab_text_n; an index outside
     * 0..2 leaves all rows unhighlighted.
     */
    private void check(int index) {
        for (int i = 0; i < ll_sort.getChildCount(); i++) {
            ((TextView) ll_sort.getChildAt(i)).setTextColor(ll_sort.getResources().getColor(i == index ? R.color.main_color : R.color.main_tab_text_n));
        }
    }

    public interface OnSelect {
        void getChoose(String name, String value);
    }
}
