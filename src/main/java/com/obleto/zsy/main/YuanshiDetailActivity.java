/*
 * Shows the detail profile for the record named by the "naid" intent extra. initView binds the
 * header image and four text views, then calls requestData, which posts that id with the stored
 * "mtoken" and fills the views from the "info" object of the response. The back button finishes
 * the screen, and the remaining lifecycle overrides only call their superclass.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YuanshiDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener{
    private RoundedImageView  image;
    private TextView  tv_text1,tv_text3,tv_title,tv_text5,tv_text2;
    private String naid;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(false).init();

        // A missing extra leaves naid null, and it is put into the request map unchanged.
        naid = getIntent().getStringExtra("naid");

        find(R.id.tv_back).setOnClickListener(this);
        tv_title = find(R.id.tv_title);
        image = find(R.id.image);
        tv_text1 = find(R.id.tv_text1);
        tv_text2 = find(R.id.tv_text2);
        tv_text3 = find(R.id.tv_text3);
        tv_text5 = find(R.id.tv_text5);

        // The request is sent only after every view field is bound, because the success callback
        // writes into those fields.
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yuanshi_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back){
            finish();
        }
    }


    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "research.index.nainfo");
        params.put("naid", naid);
        // An empty string is sent when no token has been stored.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    // A missing "data" or "info" key throws here and is caught below, so every
                    // field stays unset.
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject jsonInfo = data.getJSONObject("info");

                    // optString yields an empty string for an absent key, so a missing field shows
                    // blank text or loads an empty image path instead of throwing.
                    Glide.with(mContext).load(jsonInfo.optString("headerpic")).apply(GlideRequestOptions.PATIENT_HEAD).into(image);

                    tv_text1.setText(jsonInfo.optString("realname"));
                    tv_text3.setText(jsonInfo.optString("hospital_name"));
                    tv_text5.setText(jsonInfo.optString("expert_in_area"));
                    tv_text2.setText(jsonInfo.optString("profess_name"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                // Failure and finish only defer to JsonResult, so a failed request leaves the
                // views as laid out.
                super.requestFailure(code, msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
