/* Replacement for Kongzue DialogV3 (not served by the registry): only the members this app calls. */
package com.kongzue.dialog.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * An android.app.AlertDialog whose OK button keeps the dialog open while its listener returns true.
 */
public abstract class BaseDialog {
    protected AlertDialog dialog;

    protected void open(AlertDialog.Builder builder, String okButton, String cancelButton) {
        builder.setPositiveButton(okButton, null);
        if (cancelButton != null) builder.setNegativeButton(cancelButton, null);
        dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (!onOk(v)) dialog.dismiss();
        });
    }

    /** Runs the OK listener; true keeps the dialog open. */
    protected abstract boolean onOk(View v);
}
