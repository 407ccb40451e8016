/*
 * Shows one appointment's details on the doctor side. initView reads the appointment id, a numeric
 * type (default 3) and a typedata string from the launching intent, picks which rows are visible
 * from typedata, then calls requestData. requestData posts the "appoint.doctor.getdetail" call
 * with the stored token, and its success callback parses the "data" object into model and fills
 * the patient, time and type-specific views. The status code in the response decides whether the
 * status row and the submit button appear. Until that callback sets model the submit button does
 * nothing; afterwards it opens DanganDetailActivity with an id chosen by typedata.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.entity.YuyueYiyuanDetailForYishengModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YuyueYiyuanDetailForYishengActivity extends BaseActivity implements View.OnClickListener {
    private TextView user_mobile_tv;
    private RoundedImageView image;
    private TextView tv_status;
    private TextView tv_keshi;
    private TextView tv_jz_time;
    private TextView tv_yuyue_time;
    private TextView user_name_tv;
    private TextView user_sex_tv;
    private TextView user_age_tv;
    private TextView tv_doc;
    private TextView idcard_tv;
    /**
     * Sent as the "id" parameter of the detail request; null when the intent lacks the extra.
     */
    private String appointid;
    private LinearLayout ll_state;
    private TextView btn_submit;
    /**
     * Null until the detail request succeeds; onClick relies on this to ignore taps that come too
     * early.
     */
    private YuyueYiyuanDetailForYishengModel model;
    /**
     * "1" selects the department rows and the remedy id, and "2" the storage rows and the storage
     * id; any other value still shows the storage rows but fills none of them.
     */
    private String typedata;
    private RelativeLayout rl_xm;
    private RelativeLayout rl_lx;
    private TextView tv_lx;
    private TextView tv_xm;
    private RelativeLayout rl_acc;
    private RelativeLayout rl_dec;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_yuyue_detail_for_yisheng;
    }

    /**
     * Falls back to 3 when the intent has no "type" extra; sent to the server as typeid and passed
     * on to DanganDetailActivity unchanged.
     */
    private int type;
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        appointid = getIntent().getStringExtra("appointid");
        type = getIntent().getIntExtra("type",3);
        typedata = getIntent().getStringExtra("typedata");
        find(R.id.back_btn).setOnClickListener(this);
        image = find(R.id.image);
        tv_status = find(R.id.tv_status);
        tv_keshi = find(R.id.tv_keshi);
        tv_jz_time = find(R.id.tv_jz_time);
        tv_yuyue_time = find(R.id.tv_yuyue_time);

        user_mobile_tv = find(R.id.user_mobile_tv);
        btn_submit = find(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // Starts hidden; only a status of "3" in the response makes it visible.
        btn_submit.setVisibility(View.GONE);
        ll_state = find(R.id.ll_state);

        tv_doc = find(R.id.tv_doc);

        user_name_tv = find(R.id.user_name_tv);
        user_sex_tv = find(R.id.user_sex_tv);
        user_age_tv = find(R.id.user_age_tv);
        idcard_tv = find(R.id.idcard_tv);
        rl_acc = find(R.id.rl_acc);
        rl_dec = find(R.id.rl_dec);
        rl_lx = find(R.id.rl_lx);
        rl_xm = find(R.id.rl_xm);

        tv_lx = find(R.id.tv_lx);
        tv_xm = find(R.id.tv_xm);


        find(R.id.back_btn).setOnClickListener(this);
        // Exactly one pair of rows is shown: rl_acc and rl_dec for "1", rl_lx and rl_xm for every
        // other value, and the button label changes to match.
        if(typedata.equals("1")){
            //科室预约
            rl_acc.setVisibility(View.VISIBLE);
            rl_dec.setVisibility(View.VISIBLE);
            rl_lx.setVisibility(View.GONE);
            rl_xm.setVisibility(View.GONE);
            btn_submit.setText("查看治疗档案");
        }else{
            //客户存储档案预约
            rl_acc.setVisibility(View.GONE);
            rl_dec.setVisibility(View.GONE);
            rl_lx.setVisibility(View.VISIBLE);
            rl_xm.setVisibility(View.VISIBLE);
            btn_submit.setText("查看存储档案");
        }
        // Runs after all views are bound, because the callback writes into them.
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_submit:
                // model is assigned only in the success callback, so a tap before the response
                // arrives, or after a failed request, is ignored.
                if (model == null)
                    return;
                Intent intent = new Intent(mContext,DanganDetailActivity.class);
               // For a typedata other than "1" or "2" no "id" extra is added, though typedata and
               // type are still passed.
               if(typedata.equals("1")){
                   intent.putExtra("id",model.getRemedyid());
               }else if(typedata.equals("2")){
                   intent.putExtra("id",model.getStorageid());
               }
               intent.putExtra("typedata",typedata);
               intent.putExtra("type",type);
               startActivity(intent);
                break;
        }
    }

    /**
     * Builds the form parameters for the detail call and sends them with HttpRequest.post; the
     * anonymous JsonResult handles the outcome.
     */
    public void requestData(){
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "appoint.doctor.getdetail");
        params.put("id", appointid);
        // typedata is left out when null, while typeid is always sent as its decimal string, e.g.
        // type 3 becomes "3".
        if (typedata != null){
            params.put("typedata", typedata);
        }
        params.put("typeid",String.valueOf(type));

        // An empty string is sent when no token has been saved.
        params.put("mtoken", AppPrefer.getInstance(mContext)
                .getString("mtoken",""));
        HttpRequest.post(this, "", params, new JsonResult() {

            @Override
            public void reqestSuccess(JSONObject response) {
                try {

                    // Throws JSONException when "data" is absent or not an object; the catch below
                    // then leaves model and the views as they were.
                    JSONObject obj = response.getJSONObject("data");
                    model = GsonUtils.fromJson(obj.toString(), YuyueYiyuanDetailForYishengModel.class);
                    Glide.with(mContext)
                            .load(model.getHeaderpic())
                            .apply(GlideRequestOptions.PATIENT_HEAD).into(image);
                    tv_jz_time.setText(model.getAppointtime());
                    tv_yuyue_time.setText(model.getAddtime());
                    user_mobile_tv.setText("手机:" + model.getMobile());
                    idcard_tv.setText("身份证:" + model.getIdnumber());
                    user_name_tv.setText(model.getRealname());
                    // Only "1" selects the first label; any other sex value gets the second.
                    user_sex_tv.setText(model.getSex().equals("1")?"男":"女");
                    user_age_tv.setText(model.getYear()+"岁");
                    // Type-specific rows are filled only for "1" or "2", matching the rows made
                    // visible in initView.
                    if(typedata.equals("1")){
                        tv_keshi.setText(model.getDepartname());
                        tv_doc.setText(model.getDoctorname());
                    }else if(typedata.equals("2")){
                        tv_lx.setText(model.getStorage_type_name());
                        tv_xm.setText(model.getProductname());
                    }
                    // Hidden first so that a status outside "1" to "4" leaves the row hidden, e.g.
                    // "5" matches no case and shows nothing.
                    ll_state.setVisibility(View.GONE);
                    switch (model.getStatus()){
                        case "1":
                            //待就诊
                            ll_state.setVisibility(View.VISIBLE);
                            tv_status.setText("待就诊");
                            tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,R.mipmap.ic_state_succeed),null,null,null);
                            break;
                        case "2":
                            //已取消
                            ll_state.setVisibility(View.VISIBLE);
                            tv_status.setText("已取消");
                            tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,R.mipmap.ic_state_cancel),null,null,null);
                            break;
                        case "3":
                            //已完成
                            ll_state.setVisibility(View.VISIBLE);
                            tv_status.setText("已就诊");
                            tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,R.mipmap.ic_state_checked),null,null,null);
                            // No other case hides the button again; it stays as initView left it,
                            // hidden.
                            btn_submit.setVisibility(View.VISIBLE);
                            break;
                        case "4":
                            //未就诊
                            ll_state.setVisibility(View.VISIBLE);
                            tv_status.setText("未就诊");
                            tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,R.mipmap.ic_state_unused),null,null,null);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure and finish only defer to the JsonResult defaults; no view is reset here.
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
}
