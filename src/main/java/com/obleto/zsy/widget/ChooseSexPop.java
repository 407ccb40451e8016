/*
 * A full-width popup sliding in from the bottom for choosing a sex. Tapping "man" or "woman"
 * passes code 1 or 2 to the ChooseSexSelect given to the constructor, and every tap, including
 * cancel, closes the popup.
 */
package com.obleto.zsy.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obleto.zsy.main.R;

/**
 * 底部弹出的性别选择: 1 男, 2 女
 */
public class ChooseSexPop extends PopupWindow implements View.OnClickListener {

    private ChooseSexSelect chooseSexSelect;

    public ChooseSexPop(Context context, ChooseSexSelect chooseSexSelect) {
        // This must not be null, because onClick calls it without checking.
        this.chooseSexSelect = chooseSexSelect;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_sex, null);
        view.findViewById(R.id.tv_man).setOnClickListener(this);
        view.findViewById(R.id.tv_woman).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with the transparent background below lets back and outside touches
        // dismiss the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimBottom);
    }

    @Override
    public void onClick(View v) {
        // Cancel has no case here, so it reaches only the dismiss below and the listener is never
        // called.
        switch (v.getId()) {
            case R.id.tv_man:
                chooseSexSelect.currentSex(1);
                break;
            case R.id.tv_woman:
                chooseSexSelect.currentSex(2);
                break;
        }
        dismiss();
    }

    public interface ChooseSexSelect {
        void currentSex(int sex);
    }
}
