/*
 * Signs a user in with mobile number and password in two requests: user.public.login returns an
 * mtoken, and user.index.main is then called with that token to fetch the user info. Both the
 * token and the whole info reply are written to AppPrefer only after the second call succeeds;
 * then the result is set to RESULT_OK and the screen closes. The overridden finish() reads that
 * stored token, so the token must be saved before finish() runs.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.shashank.sony.fancytoastlib.FancyToast;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录: 手机号 + 密码. 成功后保存 mtoken 和 user.index.main 的返回 (userinfo), RESULT_OK 关闭.
 * extra "event" 为 1: 退出登录或登录失效后打开; 未登录就离开时回到一个新的首页 (清空旧的任务栈).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_mobile;
    private EditText et_password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        et_mobile = find(R.id.et_mobile);
        et_password = find(R.id.et_password);
        // The toast tells the user why this screen appeared; it is only shown at creation, not
        // again when the form is used.
        if (getIntent().getIntExtra("event", 0) == 1) {
            FancyToast.showToast(mContext, "登录已失效，请重新登录", FancyToast.INFO, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login:
                login();
                break;
        }
    }

    @Override
    public void finish() {
        // On a successful login the token is already stored when finish() is reached, so this
        // restart of MainActivity only happens when the user leaves without signing in.
        if (getIntent().getIntExtra("event", 0) == 1 && AppPrefer.getInstance(mContext).getString(AppPrefer.mtoken, "").isEmpty()) {
            startActivity(new Intent(mContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        super.finish();
    }

    private void login() {
        // The mobile number is trimmed but the password is sent exactly as typed, spaces included;
        // an empty value in either field stops before any request.
        String mobile = et_mobile.getText().toString().trim();
        String password = et_password.getText().toString();
        if (mobile.isEmpty()) {
            FancyToast.showToast(mContext, getString(R.string.mobile_), FancyToast.WARNING, true);
            return;
        }
        if (password.isEmpty()) {
            FancyToast.showToast(mContext, "请输入密码", FancyToast.WARNING, true);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.public.login");
        map.put("mobile", mobile);
        map.put("password", password);
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                // The token from this reply is not saved yet but handed to getUserInfo, so a
                // failure in that second call leaves the user signed out.
                getUserInfo(jsonObject.optJSONObject("data").optString("mtoken"));
            }
        });
    }

    /**
     * 取用户信息, 和 token 一起保存
     */
    private void getUserInfo(final String mtoken) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.index.main");
        map.put("mtoken", mtoken);
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                // Saved before the finish() below, which makes finish() see a non-empty token and
                // skip opening a new MainActivity.
                AppPrefer.getInstance(mContext).put(AppPrefer.mtoken, mtoken);
                AppPrefer.getInstance(mContext).put(AppPrefer.userinfo, jsonObject.toString());
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
