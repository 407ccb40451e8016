/*
 * An expandable list whose height covers all of its rows, because onMeasure passes it a very large
 * AT_MOST height in place of the parent's constraint.
 */
package com.obleto.zsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

//该类专门用于重写onMeasure方法
public class MyExpandableListView extends ExpandableListView {
    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to fit
        // in the remaining 30.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }



}
