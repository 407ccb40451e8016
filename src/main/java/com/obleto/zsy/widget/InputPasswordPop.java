/*
 * A full-screen password popup that returns the entry as soon as it reaches six characters.
 * showAtLocation opens it with the shade hidden, then after 300 ms fades the shade in and forces
 * the soft keyboard onto the password box. afterTextChanged hides the keyboard, hands the text to
 * OnResult and dismisses. The close icon only hides the keyboard and dismisses, and the
 * forgot-password link opens PasswordLoginVerityActivity with type 4 instead of returning a
 * password.
 */
package com.obleto.zsy.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obleto.zsy.main.PasswordLoginVerityActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.ViewHelper;

public class InputPasswordPop extends PopupWindow implements View.OnClickListener, TextWatcher {
    private View view;
    private Context context;
    /**
     * Set only in the constructor and called without a null check, so it must be non-null by the
     * time six characters are entered.
     */
    private OnResult onResult;
    private EditText et_password;
    private View viewShade;

    public InputPasswordPop(Context context, OnResult onResult) {
        this.context = context;
        this.onResult = onResult;
        view = LayoutInflater.from(context).inflate(R.layout.pop_input_password, null);

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_psw).setOnClickListener(this);

        et_password = (EditText) view.findViewById(R.id.et_password);
        et_password.addTextChangedListener(this);
        viewShade = view.findViewById(R.id.v_pop_shade);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A PopupWindow has to be focusable for its EditText to receive keyboard input.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(null);

        // With ADJUST_RESIZE, the full-height content is resized instead of covered when the
        // keyboard opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The shade is reset to GONE on every show, so each opening repeats the fade from
        // transparent to opaque.
        viewShade.setVisibility(View.GONE);
        super.showAtLocation(parent, gravity, x, y);
        // The 200 ms fade and the keyboard request run 300 ms after the window is shown.
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the close icon
        // and the completion path do through ViewHelper.hideKeyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation alphaAnim200 = new AlphaAnimation(0.0f, 1.0f);
                alphaAnim200.setDuration(200);
                viewShade.startAnimation(alphaAnim200);
                viewShade.setVisibility(View.VISIBLE);
                InputMethodManager im = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
                im.showSoftInput(et_password, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                ViewHelper.hideKeyboard(context, et_password);
                dismiss();
                break;
            case R.id.tv_forget_psw:
                Intent intent = new Intent().setClass(context, PasswordLoginVerityActivity.class);
                // The extra is passed through as it stands; dismiss follows startActivity, and
                // nothing reaches OnResult on this path.
                intent.putExtra("type", 4);
                context.startActivity(intent);
                dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The length is compared with 6 for equality, so text that goes past six characters in a
        // single edit does not complete.
        if (editable.toString().length() == 6) {
            ViewHelper.hideKeyboard(context, et_password);
            onResult.password(editable.toString());
            dismiss();
        }
    }

    public interface OnResult {
        void password(String password);
    }
}
