/*
 * Shows one stored-cell record identified by the intent's id. initView binds the header and eight
 * text fields, then calls requestData. The response is parsed into XibaoChucunInfoModel and copied
 * into the views. model and sd stay null until that response succeeds, so the navigation and share
 * buttons do nothing before then.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.entity.ShareData;
import com.obleto.zsy.entity.XibaoChucunInfoModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.widget.ChooseMapPop;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 细胞储存信息详情页面
 */
public class XibaoChucunInfoActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView tv_title;
    private RoundedImageView image;
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    private TextView tv_text4;
    private TextView tv_text5;
    private TextView tv_text6;
    private TextView tv_text7;
    private TextView tv_text8;
    private String id;
    /**
     * Set only when the response parses; the navigation button reads the address and coordinates
     * from it.
     */
    private XibaoChucunInfoModel model;
    private ShareData sd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xibao_chucun_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Sent as the id parameter of the storageinfo request.
        id = getIntent().getStringExtra("id");

        find(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) find(R.id.tv_title);
        // The header title comes from the launching intent, not from the server response.
        tv_title.setText(getIntent().getStringExtra("title"));
        image = (RoundedImageView) find(R.id.image);
        tv_name = (TextView) find(R.id.tv_name);
        tv_address = (TextView) find(R.id.tv_address);
        find(R.id.rl_daohang).setOnClickListener(this);
        find(R.id.iv_cllect).setOnClickListener(this);
        find(R.id.iv_share).setOnClickListener(this);

        tv_text1 = (TextView) find(R.id.tv_text1);
        tv_text2 = (TextView) find(R.id.tv_text2);
        tv_text3 = (TextView) find(R.id.tv_text3);
        tv_text4 = (TextView) find(R.id.tv_text4);
        tv_text5 = (TextView) find(R.id.tv_text5);
        tv_text6 = (TextView) find(R.id.tv_text6);
        tv_text7 = (TextView) find(R.id.tv_text7);
        tv_text8 = (TextView) find(R.id.tv_text8);

        requestData();
    }

    @Override
    protected void onResume() {


        super.onResume();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_daohang:
                if(model == null)return;
                // Passes the info address plus the getLaty and getLngx values, in that order, to
                // ChooseMapPop.
                ChooseMapPop window = new ChooseMapPop(mContext, model.getInfo().getAddress(), model.getInfo().getLaty(), model.getInfo().getLngx());
                // 显示窗口
                window.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.iv_share:
                if(sd == null)return;
                Intent intent = new Intent(mContext, ShareHelperActivity.class);
                intent.putExtra("shareData", sd);
                startActivity(intent,R.anim.act_enter_top_alpha,R.anim.act_enter_bottom_alpha);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "cellbank.bank.storageinfo");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("id", id);
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    JSONObject data = json.getJSONObject("data");
                    // The parse happens before any view is touched. A missing info or storageinfo
                    // part throws inside the try and leaves the remaining fields blank.
                    model = GsonUtils.fromJson(data.toString(), XibaoChucunInfoModel.class);
                    Glide.with(mContext).load(model.getInfo().getImage()).apply(GlideRequestOptions.OPTIONS_400_400).into(image);

                    tv_name.setText(model.getInfo().getName());
                    // Address and phone number are shown on two lines of one text view.
                    tv_address.setText(model.getInfo().getAddress()+"\n"+model.getInfo().getMobile());
                    tv_text1.setText(model.getStorageinfo().getTypename());
                    tv_text2.setText(model.getStorageinfo().getProductname());
                    tv_text3.setText(model.getStorageinfo().getRealname());
                    // "1" shows 男 and any other value 女. A null sex throws and is caught below,
                    // which skips the later fields and the share data.
                    tv_text4.setText(model.getStorageinfo().getSex().equals("1") ? "男" : "女");
                    tv_text5.setText(model.getStorageinfo().getYear());
                    tv_text6.setText(model.getStorageinfo().getCityname());
                    tv_text7.setText(model.getStorageinfo().getStoragetime());
                    tv_text8.setText(model.getStorageinfo().getAddtime());

                    // Parsed last, so any earlier exception leaves sd null and the share button
                    // disabled.
                    String sharecontent = data.getJSONObject("sharecontent").toString();
                    sd = GsonUtils.fromJson(sharecontent, ShareData.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errCode, String errMessage) {
                super.requestFailure(errCode, errMessage);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

}
