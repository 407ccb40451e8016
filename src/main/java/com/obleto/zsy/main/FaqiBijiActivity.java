/*
 * Lets the user write a text note for one forum and posts it to the server. initView keeps the
 * forum id from the launching intent and wires the back and submit buttons. Submit first checks
 * that the text box is not empty. requestData then sends the content, forum id and stored token,
 * and the screen closes only after the server reports success.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * desc   : 发起笔记
 */
public class FaqiBijiActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener{

    /**
     * Note text box, read both for the empty check and for the request body.
     */
    private EditText et_content;
    private String forumid;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_faqibiji;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // Read once here and sent unchanged with every submit; it is null if the starting intent
        // carried no "forumid" extra.
        forumid = getIntent().getStringExtra("forumid");

        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);
        et_content = find(R.id.et_content);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // Only a zero-length string is rejected; text made only of spaces passes and is
                // sent.
                if(et_content.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext, "请填写笔记内容", FancyToast.WARNING, true);
                    return;
                }
                requestData();
                break;
            case R.id.tv_back:
                this.finish();
                break;
        }
    }

    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "research.forum.writenote");
        map.put("content", et_content.getText().toString());
        map.put("forumid", forumid);
        // The token comes from saved preferences, falling back to an empty string when none is
        // stored.
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                FancyToast.showToast(mContext, "发表成功", FancyToast.SUCCESS, true);
                // Finishing only on success keeps the screen and its typed text open when the
                // request fails, so the user can submit again.
                finish();
            }
            @Override
            public void requestFailure(int errtype, String errtitle) {
                super.requestFailure(errtype, errtitle);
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

    /**
     * Empty body, so item clicks from an adapter do nothing on this screen.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

}
