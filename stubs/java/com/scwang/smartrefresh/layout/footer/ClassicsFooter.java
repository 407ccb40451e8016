/* Replacement for SmartRefreshLayout 1.x (not served): the 1.x names the app imports, handed on to the served 2.0.5 (com.scwang.smart.refresh). */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }

    @Override
    public ClassicsFooter setFinishDuration(int delay) {
        super.setFinishDuration(delay);
        return this;
    }

    @Override
    public ClassicsFooter setTextSizeTitle(float size) {
        super.setTextSizeTitle(size);
        return this;
    }
}
