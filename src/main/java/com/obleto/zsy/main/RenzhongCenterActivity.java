/*
 * Shows the signed-in user's role and certification status, and opens AuthenticationActivity with
 * the stored application. Each onResume posts user.index.main with the saved mtoken. It stores the
 * whole response under "userinfo" in AppPrefer and reads it back through AppPrefer.getUserModel,
 * so the labels and the later click use the same stored model. A click on anything but the back
 * view passes the application's reason, status, type and applyid along.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 认证中心 (home menu id 3): the user's role and certification status, reloaded on every resume,
 * and the way into AuthenticationActivity with the user's application.
 */
public class RenzhongCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_role, tv_reason;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_renzheng_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_enter).setOnClickListener(this);
        tv_role = find(R.id.tv_role);
        tv_reason = find(R.id.tv_reason);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.index.main");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                // Saved before reading, so getUserModel parses this response and onClick later
                // sees the same data without another request.
                AppPrefer.getInstance(mContext).put("userinfo", data.toString());
                UserModel userModel = AppPrefer.getUserModel(mContext);
                tv_role.setText(userModel.getData().getUserinfo().getRolename());
                String[] texts = getResources().getStringArray(R.array.applicant_status);
                // The status string is used as an index into the applicant_status array, so status
                // "2" picks the third entry.
                tv_reason.setText(texts[Integer.parseInt(userModel.getData().getApplyinfo().getStatus())]);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
            return;
        }
        // The model is read from AppPrefer rather than from the response, so the extras match what
        // was last stored. When no model can be read, the click does nothing.
        UserModel userModel = AppPrefer.getUserModel(mContext);
        if (userModel == null) {
            return;
        }
        Intent intent = new Intent(mContext, AuthenticationActivity.class);
        intent.putExtra("reason", userModel.getData().getApplyinfo().getReason());
        intent.putExtra("status", userModel.getData().getApplyinfo().getStatus());
        intent.putExtra("type", userModel.getData().getApplyinfo().getType());
        intent.putExtra("applyid", userModel.getData().getApplyinfo().getApplyid());
        startActivity(intent);
    }
}
