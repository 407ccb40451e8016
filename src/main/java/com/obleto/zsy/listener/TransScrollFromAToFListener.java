/*
 * Callback that receives a RecyclerView's layout manager and vertical offset when scrolling
 * changes.
 */
package com.obleto.zsy.listener;

import android.support.v7.widget.RecyclerView;

/**
 * 跟随listview的滑动动画完全从A页面过渡到F页面
 *
 */

public interface TransScrollFromAToFListener {
    void onScrollChanged(RecyclerView.LayoutManager layoutManager, int scrollY);
}
