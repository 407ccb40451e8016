/*
 * Shows appointment messages in a BaseQuickAdapter list, writing each item's title, content and
 * add time into three TextViews.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.entity.MessageCenterYuyueModel;
import com.obleto.zsy.main.R;

/**
 * Binds an appointment message: status, what was booked and time.
 */
public class MessageCenterYuyueAdapter extends BaseQuickAdapter<MessageCenterYuyueModel, BaseViewHolder> {

    /**
     * The layout passed in must contain tv_title, tv_content and tv_time, because convert looks
     * them up by id for every row.
     */
    public MessageCenterYuyueAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    /**
     * Called for each bound row; each setText overwrites the values left in a recycled holder.
     */
    @Override
    protected void convert(BaseViewHolder holder, MessageCenterYuyueModel model) {
        ((TextView) holder.getView(R.id.tv_title)).setText(model.getTitle());
        ((TextView) holder.getView(R.id.tv_content)).setText(model.getContent());
        ((TextView) holder.getView(R.id.tv_time)).setText(model.getAddtime());
    }
}
