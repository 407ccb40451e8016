/*
 * Shows one hospital stem-cell research project and lets the user sign up for it. initView takes
 * the project id from the intent extra "id" and wires the views. Each onResume posts
 * hosp.index.hospresearchinfo with the saved mtoken and that id, and the success callback fills
 * the texts and sets the button state. Tapping the button sends a user without a token to
 * LoginActivity and anyone else to ApplyActivity with the same id. Because the request repeats in
 * onResume, returning from either screen reloads the count and the sign-up state.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 医院干细胞项目详情: 报名招募进入 ApplyActivity
 */
public class YiyuanGanxibaoXiangmuDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in initView and reused both by every request and by the ApplyActivity extra.
     */
    private String id;
    private TextView tv_name, tv_hospital, tv_time, tv_count, tv_content, tv_apply;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yiyuan_ganxibao_xiangmu_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        id = getIntent().getStringExtra("id");
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_name = find(R.id.tv_name);
        tv_hospital = find(R.id.tv_hospital);
        tv_time = find(R.id.tv_time);
        tv_count = find(R.id.tv_count);
        tv_content = find(R.id.tv_content);
        tv_apply = find(R.id.tv_apply);
        tv_apply.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in initView refreshes the data after the user comes back
        // from LoginActivity or ApplyActivity.
        requestData();
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "hosp.index.hospresearchinfo");
        // A user who is not logged in sends an empty mtoken.
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("researchid", id);
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                tv_name.setText(data.optString("title"));
                tv_hospital.setText(data.optString("hospital_name"));
                tv_time.setText(data.optString("addtime"));
                tv_count.setText("已报名 " + data.optString("signupcount") + " 人");
                tv_content.setText(data.optString("content"));
                // Only the exact string "1" counts as signed up; a missing key gives "" through
                // optString, so the button stays enabled.
                boolean signed = "1".equals(data.optString("issignup"));
                tv_apply.setText(signed ? "已报名" : "我要报名");
                // Disabling the button keeps an already signed-up user from starting a second
                // application here.
                tv_apply.setEnabled(!signed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_apply:
                // The token is read when the button is tapped, so a login done since the screen
                // opened is honoured.
                if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, ApplyActivity.class).putExtra("id", id));
                }
                break;
        }
    }
}
