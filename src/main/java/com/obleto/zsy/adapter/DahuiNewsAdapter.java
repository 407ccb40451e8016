/*
 * Shows a list of strings, one row per item from the given layout; convert sets no view, so every
 * row appears as inflated.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DahuiNewsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public DahuiNewsAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
