/*
 * Opens a screen that fires one POST, with an empty parameter map and no URL, as soon as it is
 * built. Any success body is ignored and failures are left to JsonResult's default handling.
 * Tapping tv_1 moves on to DemoSecondActivity.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DemoFirstActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_demo_first;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tv_1).setOnClickListener(this);

        Map<String, String> map = new HashMap<>();
        // The request goes out on every initView, that is, each time this activity is created.
        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
            }

            @Override
            public void reqestSuccess(JSONObject responseJson) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_1) {
            startActivity(new Intent(mContext, DemoSecondActivity.class));
        }

    }


}
