/*
 * Adds equal gaps between the cells of a grid RecyclerView and none at its outer edges. Each
 * item's column is its adapter position modulo spanCount.
 */
package com.obleto.zsy.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距: 列与列、行与行之间留 space(px), 四周不留; spanCount 与 GridLayoutManager 的列数一致
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int spanCount;

    public SpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // 每列分得相同的宽度: 左右间距之和都是 space * (spanCount - 1) / spanCount
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only the first row gets no top gap; every row after it is separated by space.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
