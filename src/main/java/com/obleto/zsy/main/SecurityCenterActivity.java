/*
 * Menu screen with a back button and two rows that open PasswordLoginVerityActivity. The rows
 * differ only in the int extra "type": 3 for the login password and 4 for the payment password.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 安全中心: the login password (type 3) and the payment password (type 4), each changed after an
 * SMS check in PasswordLoginVerityActivity.
 */
public class SecurityCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.rl_login_pwd).setOnClickListener(this);
        find(R.id.rl_pay_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_login_pwd:
                // type is put as an int, so the receiving screen has to read it as an int extra.
                startActivity(new Intent(mContext, PasswordLoginVerityActivity.class).putExtra("type", 3));
                break;
            case R.id.rl_pay_pwd:
                startActivity(new Intent(mContext, PasswordLoginVerityActivity.class).putExtra("type", 4));
                break;
        }
    }
}
