/*
 * Binds each hospital-style model to a list row. The row shows a Glide-loaded logo, name, level,
 * type and distance, an optional city, and a view count, and gets a highlighted background with a
 * tag when the item's hot flag is "1". Each row has two clickable icons that start separate flows.
 * One opens a ChooseMapPop with the item's name and coordinates. The other is shown only when the
 * item's record flag is "1" and calls requestData, which posts the item id with the stored token
 * and, on success, shows a BeianDialog built from the response's data object.
 */
package com.obleto.zsy.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.entity.YingyongYiyuanModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.widget.BeianDialog;
import com.obleto.zsy.widget.ChooseMapPop;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YingyongYiyuanListAdapter extends BaseQuickAdapter<YingyongYiyuanModel, BaseViewHolder> {
    public YingyongYiyuanListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final YingyongYiyuanModel item) {
        LinearLayout rlBg = helper.getView(R.id.rl_bg);
        ImageView ivTag = helper.getView(R.id.iv_tag);
        RoundedImageView image = helper.getView(R.id.image);
        TextView tvText1 = helper.getView(R.id.tv_text1);
        TextView tvText2 = helper.getView(R.id.tv_text2);
        TextView tvText3 = helper.getView(R.id.tv_text3);
        TextView tvText4 = helper.getView(R.id.tv_text4);
        TextView tvText5 = helper.getView(R.id.tv_text5);
        ImageView tvText6 = helper.getView(R.id.tv_text6);

        ImageView ivTag2 = helper.getView(R.id.iv_tag2);

        // The listener is reattached on each bind and captures the current item, so a recycled row
        // always requests with the id of the item now shown in it.
        ivTag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData(item.getId());
            }
        });

        // Only the exact string "1" shows the icon; any other value hides it.
        if (item.getIsputrecord().equals("1")) {
            ivTag2.setVisibility(View.VISIBLE);
        } else {
            ivTag2.setVisibility(View.GONE);
        }

        LinearLayout ll_yiyuyue = helper.getView(R.id.ll_yiyuyue);
        ll_yiyuyue.setVisibility(View.GONE);

        TextView tvText8 = helper.getView(R.id.tv_text8);
        tvText8.setText("浏览" + item.getView());
        tvText8.setVisibility(View.VISIBLE);

        tvText6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ChooseMapPop(mContext, item.getHospital_name(), item.getLaty(), item.getLngx()).showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });
        Glide.with(mContext).load(item.getHospital_logo()).apply(GlideRequestOptions.OPTIONS_600_300).into(image);
        tvText1.setText(item.getHospital_name());
        tvText2.setText(item.getLevelname());
        tvText3.setText(item.getType_name());
        tvText4.setText(item.getDistance());
        // An empty or null city name collapses the view instead of leaving a blank gap in the row.
        if (!TextUtils.isEmpty(item.getCityname())) {
            tvText5.setVisibility(View.VISIBLE);
            tvText5.setText(item.getCityname());
        } else {
            tvText5.setVisibility(View.GONE);
        }
        if (item.getIshot().equals("1")) {
            rlBg.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.hot_bg));
            ivTag.setVisibility(View.VISIBLE);
        } else {
            rlBg.setBackground(new ColorDrawable(Color.TRANSPARENT));
            ivTag.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the API name, the hospital id and the token saved under "mtoken", or an empty string
     * if none is stored. mContext is cast to Activity, so the adapter must be built with an
     * Activity context or the cast throws ClassCastException.
     */
    public void requestData(final String hospid) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "hosp.index.putrecord");
        map.put("hospid", hospid);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post((Activity) mContext, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                // getJSONObject throws when "data" is missing or is not an object; that exception
                // is caught and printed, so no dialog appears. optString returns an empty string
                // for an absent title or content, so the dialog still shows, with blank text.
                try {
                    JSONObject object = data.getJSONObject("data");
                    String title = object.optString("title");
                    String content = object.optString("content");
                    new BeianDialog(mContext, title, content).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }
}
