/*
 * Collects an SMS code and a new password and sends both through one post helper, which puts the
 * same fields into every call: the stored mtoken, the type, and whatever the code and password
 * boxes hold. The type comes from the int extra "type", defaults to 3, and is turned into text
 * once in initView. Requesting a code only shows a toast and leaves the screen open; a successful
 * password update closes it.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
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
 * Verifies the user by an SMS code sent to the account's phone, then sets the password its "type"
 * names: 3 the login password, 4 the 6-digit payment password.
 */
public class PasswordLoginVerityActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_code, et_password;
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_verity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Kept as text because it is compared with "4" and sent as a request field.
        type = String.valueOf(getIntent().getIntExtra("type", 3));
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_send_code).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);
        et_code = find(R.id.et_code);
        et_password = find(R.id.et_password);
        ((TextView) find(R.id.tv_title)).setText(type.equals("4") ? "设置支付密码" : "修改登录密码");
        ((TextView) find(R.id.tv_mobile)).setText(AppPrefer.getUserModel(mContext).getData().getUserinfo().getUsername());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_send_code:
                // The code request also carries the current code and password boxes, even when
                // they are still empty.
                post("sys.sms.sendcode", "验证码已发送");
                break;
            case R.id.btn_submit:
                if (et_code.getText().toString().isEmpty()) {
                    FancyToast.showToast(mContext, "请输入验证码", FancyToast.WARNING, true);
                } else if (type.equals("4") ? et_password.getText().length() != 6 : et_password.getText().length() == 0) {
                    FancyToast.showToast(mContext, type.equals("4") ? "请输入6位支付密码" : "请输入新密码", FancyToast.WARNING, true);
                } else {
                    post("user.user.updatePassword", getString(R.string.change_success));
                }
                break;
        }
    }

    /** Sends the SMS code request or the new password; the latter closes the screen on success. */
    private void post(final String api, final String done) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", api);
        // An empty string is sent when no token is stored.
        map.put("mtoken", AppPrefer.getInstance(mContext).getString(AppPrefer.mtoken, ""));
        map.put("type", type);
        map.put("code", et_code.getText().toString());
        map.put("password", et_password.getText().toString());
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                FancyToast.showToast(mContext, done, FancyToast.SUCCESS, true);
                // The api name, not a flag, decides whether the screen closes, so only the
                // password update finishes it.
                if (api.equals("user.user.updatePassword")) {
                    finish();
                }
            }
        });
    }
}
