/*
 * Lists doctor-style models with an avatar, name, title and description, plus a button that starts
 * YuyueCenterActivity for that entry. hospid and departid are shared by all rows and are read when
 * the button is tapped, not when the row binds. Calling setHospAndDepartId later therefore also
 * affects rows already shown, and before it is called both extras are null.
 */
package com.obleto.zsy.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.main.R;
import com.obleto.zsy.entity.YiyuanYishengModel;
import com.obleto.zsy.main.YuyueCenterActivity;
import com.obleto.zsy.utils.GlideRequestOptions;

public class YiyuanYishengListAdapter extends BaseQuickAdapter<YiyuanYishengModel, BaseViewHolder> {
    public void setHospAndDepartId(String hospid, String departid) {
        this.hospid = hospid;
        this.departid = departid;
    }

    private String hospid;
    private String departid;

    public YiyuanYishengListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final YiyuanYishengModel item) {
        RoundedImageView image = helper.getView(R.id.image);
        TextView tvText1 = helper.getView(R.id.tv_text1);
        TextView tvText2 = helper.getView(R.id.tv_text2);
        TextView tvText3 = helper.getView(R.id.tv_text3);
        TextView tvText4 = helper.getView(R.id.tv_text4);

        // The intent carries the fixed type "1", the adapter-wide hospital and department ids, and
        // the tapped item's doctor id, which the listener captures at bind time.
        tvText4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, YuyueCenterActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("hospid", hospid);
                intent.putExtra("departid", departid);
                intent.putExtra("doctorid", item.getDoctorid());
                mContext.startActivity(intent);
            }
        });

        Glide.with(mContext).load(item.getHeaderpic()).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
        tvText1.setText(item.getRealname());
        tvText2.setText(item.getProfessname());
        tvText3.setText(item.getDescription());
    }
}
