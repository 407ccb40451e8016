/*
 * Callback reporting a RecyclerView's visible item range and scroll offset, and a scroll
 * adjustment against a header height.
 */
package com.obleto.zsy.listener;

import android.support.v7.widget.RecyclerView;

public interface ScrollTabListener {

    void onListViewScroll(RecyclerView.LayoutManager layoutManager, int firstVisibleItem, int visibleItemCount, int totalItemCount , int scrollY);

    void adjustScroll(int scrollHeight, int headerHeight);
}
