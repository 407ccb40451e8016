/*
 * Draws a vertical column of letters, each in an equal slice of the view's height, and maps each
 * touch to the slice under the finger. Down and move events highlight that letter and report it to
 * the listener, but only when the slice changes. Up or cancel clears the highlight and calls
 * seteventUP. The checked index links touch handling and drawing: onTouchEvent sets it and
 * invalidates, and onDraw reads it to pick each letter's color.
 */
package com.obleto.zsy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obleto.zsy.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧竖排字母索引: 按下/滑动时回调所在字母, 抬起时回调 seteventUP
 */
public class RightLetterSeekbar extends View {

    private List<String> letters = new ArrayList<>();
    private OnclikViewRight onclikViewRight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is highlighted. It lies outside 0..size-1, so onDraw never matches it.
     */
    private int checked = -1;

    public RightLetterSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnclikViewRight(OnclikViewRight onclikViewRight) {
        this.onclikViewRight = onclikViewRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        // Each letter gets an equal share of the height; for example, 520 px with 26 letters gives
        // 20 px per letter.
        float itemHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(getResources().getColor(i == checked ? R.color.main_color : R.color.main_tab_text_n2));
            // 文字基线: 格子中线下移半个字高
            float baseline = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) return false;
        // The touch Y is scaled to a letter position and truncated. For example, y = 105 in a 520
        // px view with 26 letters gives 5.25, which becomes index 5.
        int index = (int) (event.getY() / getHeight() * letters.size());
        // A drag above the top or below the bottom yields an index below 0 or at least size, so it
        // is clamped to the first or last letter.
        index = Math.max(0, Math.min(letters.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moves within the same slice skip both the redraw and the callback, so the
                // listener hears each letter once each time the finger enters it.
                if (index != checked) {
                    checked = index;
                    invalidate();
                    if (onclikViewRight != null) {
                        onclikViewRight.seteventDownAndMove(letters.get(index));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                checked = -1;
                invalidate();
                if (onclikViewRight != null) {
                    onclikViewRight.seteventUP();
                }
                break;
        }
        // Consuming the down event lets the later move and up events reach this view; with no
        // letters, touches fall through.
        return true;
    }

    public interface OnclikViewRight {
        void seteventUP();

        void seteventDownAndMove(String letter);
    }
}
