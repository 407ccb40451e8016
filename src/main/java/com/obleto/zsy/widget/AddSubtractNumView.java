/*
 * A horizontal "-  number  +" counter built in code from three TextViews. Taps step the value by
 * one, staying between 1 and maxNum. The OnAsnwChecked listener is called only when a tap actually
 * changes the value. setNumDefault sets the value and its text directly, without the bounds check
 * and without calling the listener.
 */
package com.obleto.zsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.ViewHelper;

/**
 * 数量加减: - 数量 +, 最小 1, 最大 maxNum; 数量改变时回调 OnAsnwChecked
 */
public class AddSubtractNumView extends LinearLayout implements View.OnClickListener {

    private TextView tv_subtract, tv_num, tv_add;
    /**
     * Starts at 1 to match the "1" text of the middle cell.
     */
    private int num = 1;
    /**
     * The default upper bound is Integer.MAX_VALUE, which leaves adding effectively unlimited
     * until setMaxNum is called.
     */
    private int maxNum = Integer.MAX_VALUE;
    private OnAsnwChecked onAsnwChecked;

    public AddSubtractNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The call order sets the layout order, and only the first cell, "-", gets no left margin.
        tv_subtract = addCell("-", 28);
        tv_num = addCell("1", 40);
        tv_add = addCell("+", 28);
        tv_subtract.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    private TextView addCell(String text, int widthDp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
        tv.setBackgroundColor(getResources().getColor(R.color.auth_bg));
        LayoutParams params = new LayoutParams(ViewHelper.dp2px(getContext(), widthDp), ViewHelper.dp2px(getContext(), 28));
        // Each cell after the first gets a 1dp left margin, which shows as a thin gap between the
        // cells.
        params.leftMargin = getChildCount() == 0 ? 0 : ViewHelper.dp2px(getContext(), 1);
        addView(tv, params);
        return tv;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * This neither clamps to 1..maxNum nor calls the listener. It also keeps the field and the
     * displayed text in step, which is why onClick goes through it.
     */
    public void setNumDefault(int num) {
        this.num = num;
        tv_num.setText(String.valueOf(num));
    }

    public void setOnAsnwChecked(OnAsnwChecked onAsnwChecked) {
        this.onAsnwChecked = onAsnwChecked;
    }

    @Override
    public void onClick(View v) {
        // Example: with num 3 and maxNum 3, tapping "+" falls through to the return, so nothing
        // changes and the listener is not called.
        if (v == tv_add && num < maxNum) {
            setNumDefault(num + 1);
        } else if (v == tv_subtract && num > 1) {
            setNumDefault(num - 1);
        } else {
            // This return stops the callback when a tap is refused at a bound.
            return;
        }
        // The listener is optional; if none is set, only the displayed number changes.
        if (onAsnwChecked != null) {
            onAsnwChecked.getNum(num);
        }
    }

    public interface OnAsnwChecked {
        void getNum(int num);
    }
}
