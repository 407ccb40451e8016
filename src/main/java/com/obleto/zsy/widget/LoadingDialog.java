/*
 * A modal loading spinner with an optional message, tracked through one static instance.
 * getInstance dismisses and replaces any dialog that is showing, and setMessage fills the text.
 * show applies the bg_loading background only when there is a message. dismissDialog closes
 * whichever instance is current.
 */
package com.obleto.zsy.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.obleto.zsy.main.R;

public class LoadingDialog extends Dialog {

    private Context context;
    private View view;
    private LinearLayout ll_bg;
    private TextView tvMessage;
    private ProgressBar progressBar;
    /**
     * The last dialog made by getInstance; show checks this field, so a dialog built with the
     * constructor alone shows only if some instance is stored.
     */
    public static LoadingDialog instance;


    /**
     * A runtime exception from dismiss is printed and not passed on to the caller.
     */
    public static void dismissDialog() {
        if(instance != null && instance.isShowing()) {
            try {
                instance.dismiss();
            } catch(RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a previous dialog that is showing gets dismissed; one that was created but never shown
     * is simply replaced.
     */
    public static LoadingDialog getInstance(Context context){
        if(instance != null && instance.isShowing()) {
            instance.dismiss();
            instance = null;
        }
        instance = new LoadingDialog(context);
        return instance;
    }

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        // Neither back presses nor outside taps close it, so it stays up until dismiss or
        // dismissDialog is called.
        setCancelable(false);
        this.context = context;
        view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        tvMessage = (TextView) view.findViewById(R.id.textview_message);
        progressBar = (ProgressBar) view.findViewById(R.id.spin_kit);
        MultiplePulse drawable = new MultiplePulse();
        progressBar.setIndeterminateDrawable(drawable);
        setContentView(view);
    }

    /**
     * A null message keeps the previous text. Returns the static instance, which is this dialog
     * when it came from getInstance.
     */
    public LoadingDialog setMessage(String message) {
        if (message != null){
            tvMessage.setText(message);
        }
        return instance;
    }


    @Override
    public void show() {
        // With no message the background is removed, so only the spinner shows.
        if(tvMessage.getText() == null || tvMessage.getText().toString().isEmpty()) {
            ll_bg.setBackground(null);
        } else {
            ll_bg.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_loading));
        }
        // super.show runs only when a static instance is stored and a context was given.
        if(instance == null) {
            instance = null;
        } else if(context == null) {
            instance = null;
        } else {
            super.show();
        }
    }


}
