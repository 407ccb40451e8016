/* Replacement for SmartRefreshLayout 1.x (not served): the 1.x names the app imports, handed on to the served 2.0.5 (com.scwang.smart.refresh). */
package com.scwang.smartrefresh.header;

import android.content.Context;

public class MaterialHeader extends com.scwang.smart.refresh.header.MaterialHeader {

    public MaterialHeader(Context context) {
        super(context);
    }

    @Override
    public MaterialHeader setShowBezierWave(boolean show) {
        super.setShowBezierWave(show);
        return this;
    }
}
