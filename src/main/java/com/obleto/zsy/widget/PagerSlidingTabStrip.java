/*
 * A horizontally scrolling tab bar kept in step with a ViewPager. setViewPager builds one
 * equal-width TextView per adapter page and registers a PageListener. During scrolling, the
 * listener stores the page and offset that onDraw uses to slide the indicator, and it scrolls the
 * bar so the active tab stays visible. On selection it recolours the tab texts. Every page event
 * is then forwarded to the optional delegatePageListener. onDraw paints the bottom underline, the
 * indicator and 1px dividers between tabs.
 */
package com.obleto.zsy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 标签栏: 标题取自适配器的 getPageTitle, 标签平分宽度; 点击切换页面,
 * 选中标签下方画游标, 底部画一条横线.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * This holds the tab TextViews in page order; child index equals page position throughout the
     * class.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Callers use setOnPageChangeListener to get page events, because the strip's own listener
     * forwards each one here.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private Paint paint = new Paint();

    /**
     * The page and fraction reported by onPageScrolled; onDraw interpolates the indicator between
     * this tab and the next.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * The selected page; it decides only which tab gets textCheckColor.
     */
    private int selectedPosition;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    /**
     * By default this equals textColor, so the selected tab looks the same until setTextCheckColor
     * is called.
     */
    private int textCheckColor = 0xFF666666;
    /**
     * These heights and the later sizes are raw pixels, not dp.
     */
    private int indicatorHeight = 8;
    private int underlineHeight = 2;
    private int lineSpace;
    private int scrollOffset = 52;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the strip's width, so weighted tabs split the
        // full width when they fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this flag is needed for the underline and the
        // indicator to be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have its adapter, because the tabs are built from getCount and
     * getPageTitle right here.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            // The final copy is captured by the click listener so each tab opens its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCurrentItem goes on to trigger PageListener, which updates the indicator
                    // and the colours.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // With width 0 and weight 1, every tab gets an equal share of the container.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Both positions start at the pager's current page, so the first draw marks the right tab.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? textCheckColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        // Example: a tab whose left edge is at 300, with offset 0 and scrollOffset 52, scrolls to
        // 248, leaving 52px of the previous tab visible.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest is not shifted, so scrollX stays at 0 instead of -52.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Without tabs there is nothing to draw, and getChildAt(currentPosition) below would be
        // null.
        if (count == 0) return;
        int height = getHeight();

        paint.setColor(underlineColor);
        // The underline spans the whole container width, including any part scrolled off screen.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // 游标在当前标签和下一个标签之间按滑动比例移动
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Example: tab 0 spans 0–180, tab 1 spans 180–360, and the offset is 0.25, so the
        // indicator runs from 45 to 225.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        paint.setColor(indicatorColor);
        // lineSpace insets both ends, so the indicator is narrower than the tab by 2 * lineSpace.
        canvas.drawRect(left + lineSpace, height - indicatorHeight, right - lineSpace, height, paint);

        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            View child = tabsContainer.getChildAt(i);
            // Dividers are 1px wide from a quarter to three quarters of the height, drawn at the
            // right edge of every tab except the last.
            canvas.drawRect(child.getRight(), height / 4f, child.getRight() + 1, height * 3 / 4f, paint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The pixel offset is the fraction times the current tab's width, so the bar scrolls
            // along with the indicator.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            // invalidate makes onDraw run again with the new position and offset.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling stops, the bar snaps to the current tab with no fractional
                // offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // The colour and size setters only invalidate, since these values are read in onDraw.
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Text colours are applied to the TextViews directly, so the tabs are restyled instead of
        // redrawn.
        updateTabStyles();
    }

    /**
     * 选中标签的文字颜色
     */
    public void setTextCheckColor(int textCheckColor) {
        this.textCheckColor = textCheckColor;
        updateTabStyles();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    /**
     * 游标左右各缩进 lineSpace(px)
     */
    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
        invalidate();
    }

    /**
     * 滚动时选中标签距左边的距离(px)
     */
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        // The new offset takes effect at the next scrollToChild call, which happens during page
        // scrolling or when scrolling stops.
        invalidate();
    }
}
