/* Replacement for AnimatedRecordingView (not served by the registry): only the members this app calls. */
package com.haozhang.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Recording: a centred bar as wide as the volume (0 to 100); loading: a faint full line; stopped: nothing. */
public class AnimatedRecordingView extends View {
    private static final int STOPPED = 0, RECORDING = 1, LOADING = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STOPPED;
    private float volume;

    public AnimatedRecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF4A90E2);
    }

    public void start() {
        state = RECORDING;
        volume = 0;
        invalidate();
    }

    public void loading() {
        state = LOADING;
        invalidate();
    }

    public void stop() {
        state = STOPPED;
        invalidate();
    }

    public void setVolume(float volume) {
        this.volume = Math.min(volume, 100);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, line = getHeight() / 8f + 1;
        if (state == RECORDING) {
            float half = Math.max(line, getWidth() * volume / 200f);
            paint.setAlpha(255);
            canvas.drawRect(getWidth() / 2f - half, cy - line, getWidth() / 2f + half, cy + line, paint);
        } else if (state == LOADING) {
            paint.setAlpha(100);
            canvas.drawRect(0, cy - line, getWidth(), cy + line, paint);
        }
    }
}
