/* Replacement for Kongzue DialogV3 (not served by the registry): only the members this app calls. */
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * A message with a text field; OK hands the entered text to the listener.
 */
public class InputDialog extends BaseDialog {
    private EditText editText;
    private OnInputDialogButtonClickListener onOkButtonClickListener;

    public static InputDialog show(AppCompatActivity context, String title, String message, String okButton, String cancelButton) {
        InputDialog inputDialog = new InputDialog();
        inputDialog.editText = new EditText(context);
        inputDialog.open(new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(inputDialog.editText), okButton, cancelButton);
        return inputDialog;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }

    @Override
    protected boolean onOk(View v) {
        return onOkButtonClickListener != null && onOkButtonClickListener.onClick(this, v, editText.getText().toString());
    }
}
