/*
 * Fills list rows with KcxqLoshiModel items. Each row shows a head image loaded through Glide with
 * the shared PATIENT_HEAD options, the real name, and a title line that is hidden when the title
 * is empty.
 */
package com.obleto.zsy.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.KcxqLoshiModel;
import com.obleto.zsy.utils.GlideRequestOptions;

public class KcxqLaoshiAdapter extends BaseQuickAdapter<KcxqLoshiModel, BaseViewHolder> {

    public KcxqLaoshiAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);

    }


    @Override
    protected void convert(BaseViewHolder helper, KcxqLoshiModel viewModel) {
        ImageView ivHead = helper.getView(R.id.image);
        TextView tvText1 = helper.getView(R.id.tv_text1);
        TextView tvText2 = helper.getView(R.id.tv_text2);

        // The Glide request is tied to mContext, so Glide scopes the load to that context's
        // lifecycle.
        Glide.with(mContext).load(viewModel.getHeaderpic()).apply(GlideRequestOptions.PATIENT_HEAD).into(ivHead);
        tvText1.setText(viewModel.getRealname());
        tvText2.setText(viewModel.getTitle());
        // Visibility is set in both branches because rows are recycled. Without the else branch, a
        // row hidden once would stay hidden for a later item that has a title. getTitle must not
        // return null, since isEmpty is called on it directly.
        if (viewModel.getTitle().isEmpty()){
            tvText2.setVisibility(View.GONE);
        }else {
            tvText2.setVisibility(View.VISIBLE);
        }
    }
}
