/*
 * Feedback form screen. The submit button checks that the content field is not empty, then
 * requestData posts the content and phone number along with the account name and role from the
 * stored user model and the saved token. Success shows a toast, while failures and completion fall
 * back to JsonResult's default handling. The back button closes the screen.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FankuiActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {


    private EditText et_content;
    private EditText et_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fankui;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);

        et_content = find(R.id.et_content);
        et_phone = find(R.id.et_phone);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.btn_submit) {
            // Only the content is required; an empty phone field is still sent as an empty tel
            // value.
            if (!et_content.getText().toString().isEmpty()) {
                requestData();
            } else {
                FancyToast.showToast(mContext, "请填写反馈内容", FancyToast.WARNING, true);
            }
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public void requestData() {
        // A logged-in user must already be stored, since the account and role are read through
        // getData().getUserinfo() without checks.
        UserModel userModel = AppPrefer.getUserModel(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "sys.feedback.addfeedback");

        params.put("account", userModel.getData().getUserinfo().getUsername());
        params.put("role_id", userModel.getData().getUserinfo().getRole());

        params.put("tel", et_phone.getText().toString());
        params.put("content", et_content.getText().toString());

        // An empty string is sent when no token has been saved.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject responseJson) {
                // The form is neither cleared nor closed on success, so tapping submit again sends
                // the same text again.
                FancyToast.showToast(mContext, "提交成功", FancyToast.SUCCESS, true);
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
