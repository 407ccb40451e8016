/*
 * Shows one hospital appointment in two modes: confirming a new booking when the intent carries no
 * appointid, or showing an existing booking's details. initView reads the intent ids, binds the
 * views, sets the visibility for the mode and then calls requestData, which fetches the
 * appointment and fills the screen. requestYuyue books the slot, stores the returned appointid and
 * calls requestData again, so the same screen switches into detail mode without being recreated;
 * requestCancel likewise refetches after cancelling. The shared fields appointid and model decide
 * what the submit button and the address do. Because model stays null until the first successful
 * response, a tap on either in detail mode before then has no effect.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.entity.YuyueYiyuanDetailForUserModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.widget.ChooseMapPop;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, the submit button and the address text,
 * dispatching on the view id.
 */
public class YuyueYiyuanDetailForUserActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, title_tv, unit_tv, address_tv, tv_status, tv_keshi, tv_jz_time, tv_yuyue_time;
    private TextView tv_yuyue_mobile, tv_tips;
    private RoundedImageView image;
    private LinearLayout ll_state;
    private RelativeLayout rl_yuyue_time, rl_yuyue_mobile;
    private TextView btn_submit;
    /**
     * Intent extras, read once in initView; any of them is null if the caller did not supply it. A
     * null appointid marks booking mode, and requestYuyue later overwrites it.
     */
    private String hospid, departid, doctorid, datetime, appointid;
    /**
     * Parsed server response; replaced on every successful requestData and read by onClick to
     * decide the cancel action and the map popup.
     */
    private YuyueYiyuanDetailForUserModel model;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        hospid = getIntent().getStringExtra("hospid");
        departid = getIntent().getStringExtra("departid");
        doctorid = getIntent().getStringExtra("doctorid");
        datetime = getIntent().getStringExtra("datetime");
        appointid = getIntent().getStringExtra("appointid");
        tv_title = find(R.id.tv_title);
        image = find(R.id.image);
        title_tv = find(R.id.title_tv);
        unit_tv = find(R.id.unit_tv);
        address_tv = find(R.id.address_tv);
        address_tv.setOnClickListener(this);
        tv_status = find(R.id.tv_status);
        tv_keshi = find(R.id.tv_keshi);
        tv_jz_time = find(R.id.tv_jz_time);
        tv_yuyue_time = find(R.id.tv_yuyue_time);
        tv_yuyue_mobile = find(R.id.tv_yuyue_mobile);
        tv_tips = find(R.id.tv_tips);
        btn_submit = find(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        rl_yuyue_time = find(R.id.rl_yuyue_time);
        rl_yuyue_mobile = find(R.id.rl_yuyue_mobile);
        ll_state = find(R.id.ll_state);
        // Mode is chosen only from whether appointid was passed: without it the detail-only rows
        // and tips are hidden and the button offers booking.
        if (appointid == null) {
            tv_title.setText("确认预约");
            rl_yuyue_time.setVisibility(View.GONE);
            rl_yuyue_mobile.setVisibility(View.GONE);
            tv_tips.setVisibility(View.GONE);
            btn_submit.setText("确认预约");
        } else {
            tv_title.setText("预约详情");
            rl_yuyue_time.setVisibility(View.VISIBLE);
            rl_yuyue_mobile.setVisibility(View.VISIBLE);
            tv_tips.setVisibility(View.VISIBLE);
        }
        find(R.id.back_btn).setOnClickListener(this);
        // Runs after every view is bound, because the response callback writes straight into these
        // fields.
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yuyue_yiyuan_detail_for_user;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_submit:
                if (appointid == null) {
                    // Off while the booking request is out, so a second tap cannot book again.
                    btn_submit.setEnabled(false);
                    requestYuyue();
                } else if (model != null) {
                    if (model.getOrderact().size() > 0) {
                        if (model.getOrderact().get(0).getAct().equals("1")) {
                            requestCancel();
                        }
                    }
                }
                break;
            case R.id.address_tv:
                if (model != null) {
                    // The popup receives the hospital name and its coordinates and is centred on
                    // the screen.
                    new ChooseMapPop(mContext, model.getHospital_name(), model.getLaty(), model.getLngx()).showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;
        }
    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "hosp.appoint.appointinfo");
        params.put("hospid", hospid);
        params.put("departid", departid);
        params.put("doctorid", doctorid);
        // An existing booking is looked up by appointid; a preview is looked up by datetime. The
        // two keys are never sent together.
        if (appointid != null) {
            params.put("appointid", appointid);
        } else {
            params.put("datetime", datetime);
        }
        // Falls back to an empty token when none is stored, so the request is still sent.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // If the response lacks "data", getJSONObject throws before this assignment,
                    // so the previous model and the views stay as they were.
                    model = GsonUtils.fromJson(data.toString(), YuyueYiyuanDetailForUserModel.class);
                    Glide.with(mContext).load(model.getHeaderpic()).apply(GlideRequestOptions.PATIENT_HEAD).into(image);
                    title_tv.setText(model.getRealname() + " " + model.getProfessname());
                    unit_tv.setText(model.getHospital_name());
                    address_tv.setText(model.getAddress());
                    tv_keshi.setText(model.getDepartname());
                    tv_jz_time.setText(model.getAppointtime());
                    // The detail-mode visibility from initView is repeated here because after a
                    // booking appointid is no longer null while this activity keeps its
                    // confirm-mode layout.
                    if (appointid != null) {
                        tv_title.setText("预约详情");
                        rl_yuyue_time.setVisibility(View.VISIBLE);
                        rl_yuyue_mobile.setVisibility(View.VISIBLE);
                        tv_tips.setVisibility(View.VISIBLE);
                        tv_yuyue_time.setText(model.getAddtime());
                        tv_yuyue_mobile.setText(model.getHospital_mobile());
                        tv_tips.setText(model.getRemark());
                        // Hidden first so a status outside the four handled codes leaves no
                        // banner. For example, "2" shows the banner with the shared
                        // bg_yuyue_status2 background and the cancel icon; only "1" uses
                        // bg_yuyue_status1.
                        ll_state.setVisibility(View.GONE);
                        switch (model.getStatus()) {
                            case "1":
                                ll_state.setVisibility(View.VISIBLE);
                                ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status1));
                                tv_status.setText("预约成功");
                                tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_state_succeed), null, null, null);
                                break;
                            case "2":
                                ll_state.setVisibility(View.VISIBLE);
                                ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status2));
                                tv_status.setText("已取消");
                                tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_state_cancel), null, null, null);
                                break;
                            case "3":
                                ll_state.setVisibility(View.VISIBLE);
                                ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status2));
                                tv_status.setText("已就诊");
                                tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_state_checked), null, null, null);
                                break;
                            case "4":
                                ll_state.setVisibility(View.VISIBLE);
                                ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status2));
                                tv_status.setText("未就诊");
                                tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.ic_state_unused), null, null, null);
                                break;
                        }
                        // Uses the same condition as onClick, so the button is visible exactly
                        // when a tap would send a cancel. Its label comes from the server's
                        // actname.
                        if (model.getOrderact().size() > 0 && model.getOrderact().get(0).getAct().equals("1")) {
                            btn_submit.setVisibility(View.VISIBLE);
                            btn_submit.setText(model.getOrderact().get(0).getActname());
                        } else {
                            btn_submit.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failure and finish are left to the JsonResult defaults; this screen adds nothing of
            // its own.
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

    /**
     * Books the slot with the ids and datetime from the intent; onClick has already disabled the
     * button before this call.
     */
    public void requestYuyue() {//预约
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "hosp.appoint.doappoint");
        params.put("hospid", hospid);
        params.put("departid", departid);
        params.put("doctorid", doctorid);
        params.put("datetime", datetime);
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // optString yields an empty string when the key is missing. That value is
                    // still non-null, so the screen switches to detail mode in either case.
                    appointid = data.optString("appointid");
                    FancyToast.showToast(mContext, "预约成功", FancyToast.SUCCESS, true);
                    // The refetch now sends appointid instead of datetime, which loads the detail
                    // view for the new booking.
                    requestData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Re-enables the button that onClick disabled. In detail mode the same button then
                // serves as the server-provided action, such as cancel.
                btn_submit.setEnabled(true);
            }
        });
    }

    /**
     * Needs only the booking id and the token. A success triggers requestData so that the status
     * banner and the action button show the server's new state.
     */
    public void requestCancel() {//取消预约
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "hosp.appoint.cancelappoint");
        params.put("appointid", appointid);
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                FancyToast.showToast(mContext, "取消成功", FancyToast.SUCCESS, true);
                requestData();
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
}
