/*
 * Binds MainYuyueModel items to rows showing a logo, name, level name, type name, distance, city,
 * an order count, and a hot background for hot items. Each row has two buttons that act on its
 * item. One opens a ChooseMapPop at the centre with the item's name and coordinates. The other is
 * shown only when isputrecord is "1"; it posts the item's id through requestData and shows the
 * returned title and content in a BeianDialog. The isCollect flag, set before binding, decides
 * whether the ll_yiyuyue block is shown.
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
import com.obleto.zsy.entity.MainYuyueModel;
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

public class MainYuyueAdapter extends BaseQuickAdapter<MainYuyueModel, BaseViewHolder> {

    /**
     * False by default, which leaves ll_yiyuyue visible; true hides it. It is read only in
     * convert, so a change reaches only rows bound after it, for example after a refresh.
     */
    private boolean isCollect;

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public MainYuyueAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);

    }


    @Override
    protected void convert(BaseViewHolder helper, final MainYuyueModel item) {
        LinearLayout rlBg = helper.getView(R.id.rl_bg);
        ImageView ivTag = helper.getView(R.id.iv_tag);
        RoundedImageView image = helper.getView(R.id.image);
        TextView tvText1 = helper.getView(R.id.tv_text1);
        TextView tvText2 = helper.getView(R.id.tv_text2);
        TextView tvText3 = helper.getView(R.id.tv_text3);
        TextView tvText4 = helper.getView(R.id.tv_text4);
        TextView tvText5 = helper.getView(R.id.tv_text5);
        ImageView tvText6 = helper.getView(R.id.tv_text6);
        TextView tvYuyueCount = helper.getView(R.id.tv_yuyue_count);
        tvYuyueCount.setText(item.getOrder());
        ImageView ivTag2 = helper.getView(R.id.iv_tag2);
        // The listener captures this row's item and is replaced on each bind, so a recycled row
        // posts the id of the item it currently shows.
        ivTag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(item.getId());
            }
        });
        // getIsputrecord must be non-null. The record button appears only for the exact string
        // "1".
        if (item.getIsputrecord().equals("1")) {
            ivTag2.setVisibility(View.VISIBLE);
        } else {
            ivTag2.setVisibility(View.GONE);
        }
        LinearLayout llYiyuyue = helper.getView(R.id.ll_yiyuyue);
        TextView tvText8 = helper.getView(R.id.tv_text8);
        // tv_text8 stays hidden in both branches; only ll_yiyuyue depends on isCollect.
        if (!isCollect) {
            llYiyuyue.setVisibility(View.VISIBLE);
            tvText8.setVisibility(View.GONE);
        } else {
            llYiyuyue.setVisibility(View.GONE);
            tvText8.setVisibility(View.GONE);
        }
        tvText6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The popup gets the name, latitude and longitude straight from the item and is
                // shown centred in the window that holds the tapped view.
                ChooseMapPop chooseMapPop = new ChooseMapPop(mContext, item.getName(), item.getLaty(), item.getLngx());
                // 显示窗口
                chooseMapPop.showAtLocation(view, Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        });

        Glide.with(mContext).load(item.getLogo()).apply(GlideRequestOptions.OPTIONS_600_300).into(image);
        tvText1.setText(item.getName());
        tvText2.setText(item.getLevelname());
        tvText3.setText(item.getType_name());
        tvText4.setText(item.getDistance());
        // An empty or null city name hides tv_text5, so a recycled row does not keep an earlier
        // item's city.
        if (!TextUtils.isEmpty(item.getCityname())) {
            tvText5.setVisibility(View.VISIBLE);
            tvText5.setText(item.getCityname());
        } else {
            tvText5.setVisibility(View.GONE);
        }
        // Only items whose hot flag is exactly "1" get the hot_bg background and the tag icon.
        // Every other item gets a transparent background and no icon, so a recycled row loses the
        // hot styling. getIshot must be non-null.
        if (item.getIshot().equals("1")) {
            rlBg.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.hot_bg));
            ivTag.setVisibility(View.VISIBLE);
        } else {
            rlBg.setBackground(new ColorDrawable(Color.TRANSPARENT));
            ivTag.setVisibility(View.GONE);
        }

    }


    /**
     * Sends the hosp.index.putrecord API call for one hospital id, together with the mtoken stored
     * in AppPrefer. On success it opens a BeianDialog with the title and content read from the
     * response's data object.
     */
    public void requestData(String hospId) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "hosp.index.putrecord");
        map.put("hospid", hospId);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        // mContext must be an Activity here, or the cast throws ClassCastException before any
        // request is sent.
        HttpRequest.post((Activity) mContext, "", map, new JsonResult() {

            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // getJSONObject throws JSONException when data is missing or is not an object.
                    // That exception is caught and printed, and no dialog appears. optString does
                    // not throw for a missing title or content key.
                    JSONObject jsonObject = result.getJSONObject("data");
                    String title = jsonObject.optString("title");
                    String content = jsonObject.optString("content");
                    new BeianDialog(mContext, title, content).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFailure(int code, String message) {
                // Failure and finish both defer to JsonResult's own handling and add nothing here.
                super.requestFailure(code, message);

            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }
}
