/*
 * Lets the user edit the stored nickname and submit it to the server. On start the field is filled
 * from the user model kept in AppPrefer, and the text watcher copies every edit into nickName. The
 * watcher also trims input that goes past a weighted length of 16, where characters from 0x20 to
 * 0x7A count one and all others count two. The confirm button sends nickName through
 * changePersonData, and a successful reply closes the screen.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NicknameActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_nickname;
    private TextView confirm_btn;
    /**
     * Written only by onTextChanged, so it holds the latest text of et_nickname, including the
     * text put there by showData.
     */
    private String nickName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_nickname;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);

        et_nickname = findViewById(R.id.et_nickname);

        et_nickname.addTextChangedListener(this);

        confirm_btn =findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);

        // Runs after the watcher is attached, so the setText inside showData passes through
        // onTextChanged and seeds nickName with the stored nickname.
        showData();
    }

    private void showData() {
        UserModel userModel = AppPrefer.getUserModel(mContext);
        et_nickname.setText(userModel.getData().getUserinfo().getNickname());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.confirm_btn:
                if (nickName.equals("") || nickName == null) {
                    FancyToast.showToast(mContext, "请输入姓名", FancyToast.WARNING, true);
                } else {
                    changePersonData();
                }
                break;

        }
    }

    /**
     * Posts the new nickname with the saved mtoken under the user.user.updateInfo api name;
     * failures go to the default JsonResult handling.
     */
    private void changePersonData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.user.updateInfo");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("nickname", "" + nickName);
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    FancyToast.showToast(mContext, getString(R.string.change_success), FancyToast.SUCCESS, true);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void requestFailure(int code, String message) {
                super.requestFailure(code, message);
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        nickName = et_nickname.getText().toString();

        Editable editable = et_nickname.getText();
        String str = editable.toString();

        // The cursor end is taken before any truncation so it can be restored afterwards, clamped
        // to the length of the shorter text.
        int selEndIndex = Selection.getSelectionEnd(editable);
        int character = 0;

        for (int i = 0; i < nickName.length(); i++) {
            char temp = nickName.charAt(i);
            // 单字节加1
            if (temp >= 0x20 && temp <= 0x7A) {
                character++;
            }
            // 双字节加2
            else {
                character += 2;
            }
            Log.e("onTextChanged: ", character + "....");
            // Cuts at index i, which drops the character that pushed the count past 16: seventeen
            // ASCII letters are cut to sixteen, and nine two-count characters (18) are cut to
            // eight. The setText below fires this listener again with the shorter text.
            if (character > 16) {
                String newStr = str.substring(0, i);

                    et_nickname.setText(newStr);
                    editable = et_nickname.getText();

                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }

                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
