/* Replacement for XBanner (not served by the registry): only the members this app calls. */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

/**
 * A ViewPager of ImageViews, one per banner model, filled by the XBannerAdapter; auto play moves
 * to the next page every few seconds and wraps to the first.
 */
public class XBanner extends FrameLayout {
    private static final int AUTO_PLAY_TIME = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> data = Collections.emptyList();
    private XBannerAdapter xBannerAdapter;
    private OnItemClickListener onItemClickListener;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Unlike XBanner, which keeps moving forward in an endless loop, this goes from the
            // last page back to page 0, and touching the banner does not pause the timer.
            if (data.size() > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
            handler.postDelayed(this, AUTO_PLAY_TIME);
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final Object model = data.get(position);
                if (xBannerAdapter != null) xBannerAdapter.loadBanner(XBanner.this, model, imageView, position);
                imageView.setOnClickListener(v -> {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(XBanner.this, model, v, position);
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // New data or a new image loader rebuilds every page.
                return POSITION_NONE;
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(List<?> models) {
        data = models;
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void loadImage(XBannerAdapter adapter) {
        xBannerAdapter = adapter;
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void startAutoPlay() {
        handler.removeCallbacks(autoPlay);
        handler.postDelayed(autoPlay, AUTO_PLAY_TIME);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlay);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
