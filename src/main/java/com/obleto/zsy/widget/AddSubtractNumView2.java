/*
 * Behaves the same as AddSubtractNumView, with nothing added or overridden, so its upper bound
 * stays Integer.MAX_VALUE unless setMaxNum is called.
 */
package com.obleto.zsy.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数量加减 (确认订单), 没有上限
 */
public class AddSubtractNumView2 extends AddSubtractNumView {

    public AddSubtractNumView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
