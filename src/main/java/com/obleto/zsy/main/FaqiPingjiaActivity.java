/*
 * Lets the user rate a course from one to five whole stars, write a review for one forum, and post
 * both. The rating bar starts at five stars, and onRatingChanged snaps every change to a whole
 * star and updates the caption. A text watcher keeps a live character count. Submit refuses empty
 * text, and on success requestData sets result code 201 before closing.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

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
 * desc   : 发起评价
 */
public class FaqiPingjiaActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, RatingBar.OnRatingBarChangeListener{

    private EditText et_content;
    private RatingBar rb_1;
    private TextView tv_xingji, tv_num;
    /**
     * Forum id from the launching intent's "forumid" extra, sent with the review.
     */
    private String forumid;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_faqipingjia;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        forumid = getIntent().getStringExtra("forumid");

        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);
        rb_1 = find(R.id.rb_1);
        // This is set before the listener is attached, so the default does not run
        // onRatingChanged, and the caption keeps its layout text until the user changes the stars.
        rb_1.setRating(5.0f);
        rb_1.setOnRatingBarChangeListener(this);
        et_content = find(R.id.et_content);
        et_content.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the chars of the whole text, so 12 typed characters show "12/500"; the
                // 500 is only displayed, and nothing in this class cuts longer input.
                int len = et_content.getText().toString().length();
                tv_num.setText(len + "/500");
            }
        });
        tv_xingji = find(R.id.tv_xingji);
        tv_num = find(R.id.tv_num);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                if(et_content.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext, "请填写评价内容", FancyToast.WARNING, true);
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
        map.put("_apiname", "research.forum.writeevaluate");
        map.put("forumid", forumid);
        // Because the rating is snapped to whole stars, this sends "1.0" through "5.0", the
        // float's default text form produced by concatenating it with "".
        map.put("score", rb_1.getRating() + "");
        map.put("content", et_content.getText().toString());
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                FancyToast.showToast(mContext, "提交成功", FancyToast.SUCCESS, true);
                // Code 201 is handed back to the activity that started this one for a result, just
                // before finish closes the screen.
                setResult(201);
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

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Branches run from high to low, so each rating is floored to a whole star, e.g. 3.5
        // becomes 3. The setRating call inside fires this listener again with the whole value,
        // which lands on the same branch.
        if(rating >= 5.f){
            rb_1.setRating(5.f);
            tv_xingji.setText("5星 五星好评！课程非常棒，点赞！");
        }else if(rating >= 4.f){
            rb_1.setRating(4.f);
            tv_xingji.setText("4星 好评！课程还不错，继续保持！");
        }else if(rating >= 3.f){
            rb_1.setRating(3.f);
            tv_xingji.setText("3星 中评！课程一般");
        }else if(rating >= 2.f){
            rb_1.setRating(2.f);
            tv_xingji.setText("2星 勉强中评！课程不满意");
        }else if(rating >= 1.f){
            rb_1.setRating(1.f);
            tv_xingji.setText("1星 差评！课程太差了，我要吐槽！");
        }else{
            rb_1.setRating(1.f);
            tv_xingji.setText("1星 差评！课程太差了，我要吐槽！");
        }
    }

}
