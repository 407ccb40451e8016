/*
 * Shows system notices in a BaseQuickAdapter list, writing each item's title, content and add time
 * into three TextViews.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.MessageCenterListModel;
import com.obleto.zsy.main.R;

/**
 * Binds a system notice: title, summary and time.
 */
public class MessageCenterAdapter extends BaseQuickAdapter<MessageCenterListModel, BaseViewHolder> {

    /**
     * The layout passed in must contain tv_title, tv_content and tv_time, because convert looks up
     * all three by id.
     */
    public MessageCenterAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    /**
     * Called for each bound row; setText replaces whatever a recycled holder showed before.
     */
    @Override
    protected void convert(BaseViewHolder holder, MessageCenterListModel model) {
        ((TextView) holder.getView(R.id.tv_title)).setText(model.getTitle());
        ((TextView) holder.getView(R.id.tv_content)).setText(model.getContent());
        ((TextView) holder.getView(R.id.tv_time)).setText(model.getAddtime());
    }
}
