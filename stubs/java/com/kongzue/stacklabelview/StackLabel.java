/* Replacement for Kongzue StackLabel (not served by the registry): only the members this app calls. */
package com.kongzue.stacklabelview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kongzue.stacklabelview.interfaces.OnLabelClickListener;

import java.util.List;

/**
 * Lays out one rounded TextView per label in rows, starting a new row when a label does not fit.
 */
public class StackLabel extends ViewGroup {
    private final int gap;
    private OnLabelClickListener onLabelClickListener;

    public StackLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label spacing is fixed at 8dp and attrs reach only the superclass, whereas
        // StackLabel reads its label colours, text size, margins and background from XML
        // attributes.
        gap = dp(8);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;
            final String label = labels.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(label);
            tv.setPadding(dp(12), dp(5), dp(12), dp(5));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(14));
            background.setColor(0xFFF2F2F2);
            tv.setBackground(background);
            tv.setOnClickListener(v -> {
                if (onLabelClickListener != null) onLabelClickListener.onClick(index, v, label);
            });
            addView(tv);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Walks the labels row by row, laying them out if asked; returns the height they take. */
    private int place(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (layout) child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
