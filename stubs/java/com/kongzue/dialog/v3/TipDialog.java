/* Replacement for Kongzue DialogV3 (not served by the registry): only the members this app calls. */
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * A short tip with a warning icon that closes itself after the tip time (1500 ms unless set).
 */
public class TipDialog {
    public enum TYPE { WARNING }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog dialog;
    private final Runnable dismiss = () -> dialog.dismiss();

    public static TipDialog show(AppCompatActivity context, String message, TYPE type) {
        TipDialog tipDialog = new TipDialog();
        tipDialog.dialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(message).show();
        return tipDialog.setTipTime(1500);
    }

    public TipDialog setTipTime(int time) {
        handler.removeCallbacks(dismiss);
        handler.postDelayed(dismiss, time);
        return this;
    }
}
