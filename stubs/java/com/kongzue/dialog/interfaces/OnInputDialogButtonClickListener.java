/* Replacement for Kongzue DialogV3 (not served by the registry): only the members this app calls. */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnInputDialogButtonClickListener {
    /** Returns true to keep the dialog open. */
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
