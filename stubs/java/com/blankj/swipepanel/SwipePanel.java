/* Replacement for SwipePanel (not served by the registry): a left-edge swipe on the wrapped view, with the members this app calls. */
package com.blankj.swipepanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipePanel extends FrameLayout {

    /**
     * Only LEFT exists in this stub and close ignores its direction, while the library's
     * SwipePanel also handles the top, right and bottom edges.
     */
    public static final int LEFT = 0;

    public interface OnFullSwipeListener {
        void onFullSwipe(int direction);
    }

    private int leftEdgeSize;
    private boolean leftEnabled = true;
    private Drawable leftDrawable;
    private OnFullSwipeListener listener;
    private float downX;
    private float dragX = -1;

    public SwipePanel(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setLeftEdgeSize(int size) {
        leftEdgeSize = size;
    }

    public void setLeftEnabled(boolean enabled) {
        leftEnabled = enabled;
    }

    public void setLeftDrawable(Drawable drawable) {
        leftDrawable = drawable;
    }

    public void setOnFullSwipeListener(OnFullSwipeListener listener) {
        this.listener = listener;
    }

    /** Puts this panel in the view's place, with the view inside it. */
    public void wrapView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, index, params);
    }

    public void close(int direction) {
        dragX = -1;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && leftEnabled && ev.getX() <= leftEdgeSize) {
            downX = ev.getX();
            dragX = 0;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragX < 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragX = Math.max(0, ev.getX() - downX);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (ev.getX() - downX > getWidth() / 3f && listener != null) {
                    listener.onFullSwipe(LEFT);
                } else {
                    close(LEFT);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                close(LEFT);
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragX > 0 && leftDrawable != null) {
            int size = leftDrawable.getIntrinsicWidth();
            int top = (getHeight() - size) / 2;
            int left = (int) Math.min(dragX / 3, size);
            leftDrawable.setBounds(left - size, top, left, top + size);
            leftDrawable.draw(canvas);
        }
    }
}
