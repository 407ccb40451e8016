/* Replacement for SpinKit (not served by the registry): only the members this app calls. */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.MultiplePulse;

/** An indeterminate ProgressBar that shows a MultiplePulse until another drawable is set. */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setIndeterminateDrawable(new MultiplePulse());
    }
}
