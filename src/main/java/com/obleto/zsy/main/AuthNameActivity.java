/*
 * Lets a logged-in user submit a real name and ID number for verification. On success it reloads
 * the user's profile from the server, stores it in preferences and then closes. The two requests
 * run in order: changePersonData posts the data, and its success handler calls showUserInfo, which
 * finishes the activity after saving.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 认证姓名
 */

public class AuthNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_username;
    private EditText tv_nickname, et_card;//姓名，身份证，
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_authname;
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.back_btn).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);
        tv_username = find(R.id.tv_username);
        tv_nickname = find(R.id.tv_nickname);
        et_card = find(R.id.et_card);
        try {
            // Any failure along the chain of getters that reads the stored username is caught, and
            // the field is left blank instead.
            tv_username.setText(AppPrefer.getUserModel(mContext).getData().getUserinfo().getUsername());
        } catch (Exception e) {
            tv_username.setText("");
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_submit:
                // The name is checked before the ID number, and only the first empty field gets a
                // warning.
                if (TextUtils.isEmpty(tv_nickname.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.auth_name_), FancyToast.WARNING, true);
                    return;
                }
                if (TextUtils.isEmpty(et_card.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.auth_card_), FancyToast.WARNING, true);
                    return;
                }
                changePersonData();
                break;
            default:
                break;
        }
    }
    
    /**
     * 修改用户认证
     */
    private void changePersonData() {
        // Posts both fields with the stored token; a failure goes to the base JsonResult handling
        // and the activity stays open.
        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "user.user.auth");
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        param.put("realname", tv_nickname.getText().toString());
        param.put("idnumber", et_card.getText().toString());
        HttpRequest.post(this, "", param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    FancyToast.showToast(mContext, getString(R.string.tijiao_chenggong), FancyToast.SUCCESS, true);
                    showUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void requestFailure(int code, String error) {
                super.requestFailure(code, error);
            }
        });
    }
    
    
    
    /**
     * 获取用户信息并保存
     */
    public void showUserInfo() {
        // Without a stored token no request is sent, so the activity does not close.
        if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) return;
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.index.main");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    // Saves the whole response under "userinfo" before finishing, so a failed save
                    // keeps the activity open.
                    AppPrefer.getInstance(mContext).put("userinfo", jsonObject.toString());
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void requestFailure(int code, String error) {
                super.requestFailure(code, error);
            }
        });
    }
}
