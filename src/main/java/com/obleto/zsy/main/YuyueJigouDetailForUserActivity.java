/*
 * Shows one appointment at an institution, in one of two modes chosen by the "appointid" intent
 * extra. Without it, the screen confirms a new booking for the product and datetime passed in.
 * With it, the screen shows an existing booking. initView binds the views, picks the mode and
 * calls requestData, which posts to the appointinfo API and fills the views from the parsed model.
 * The bottom button books through requestYuyue or cancels through requestCancel, and each of these
 * calls requestData again on success so the screen redraws.
 */
package com.obleto.zsy.main;

import android.content.Intent;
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
import com.obleto.zsy.entity.YuyueJigouDetailForUserModel;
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
 * 机构-预约
 * - 查看
 */

public class YuyueJigouDetailForUserActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Null until the first detail response is parsed. The project, address and
     * submit-in-detail-mode click paths return early while it is null.
     */
    private YuyueJigouDetailForUserModel model;
    private String datetime;
    private String productid;
    /**
     * A null value means confirm mode. requestYuyue sets it after a successful booking, and from
     * then on it decides which parameters requestData sends and what the submit button does.
     */
    private String appointid;
    private TextView tv_title;
    private RoundedImageView image;
    private TextView title_tv;
    private TextView unit_tv;
    private TextView address_tv;
    private TextView tv_status;
    private TextView tv_lx;
    private TextView tv_xm;
    private TextView tv_jz_time;
    private TextView tv_yuyue_time;
    private TextView tv_yuyue_mobile;
    private TextView tv_tips;
    private TextView btn_submit;
    private RelativeLayout rl_yuyue_time;
    private RelativeLayout rl_yuyue_mobile;
    private LinearLayout ll_state;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yuyue_jigou_detail_for_user;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The extras are read once, and a missing extra leaves the field null. In confirm mode
        // productid and datetime are sent to the server unchanged.
        datetime = getIntent().getStringExtra("datetime");
        productid = getIntent().getStringExtra("productid");
        appointid = getIntent().getStringExtra("appointid");
        tv_title = find(R.id.tv_title);
        image = find(R.id.image);
        title_tv = find(R.id.title_tv);
        unit_tv = find(R.id.unit_tv);
        address_tv = find(R.id.address_tv);
        address_tv.setOnClickListener(this);
        tv_status = find(R.id.tv_status);
        tv_lx = find(R.id.tv_lx);
        tv_xm = find(R.id.tv_xm);
        tv_xm.setOnClickListener(this);
        tv_jz_time = find(R.id.tv_jz_time);
        tv_yuyue_time = find(R.id.tv_yuyue_time);
        tv_yuyue_mobile = find(R.id.tv_yuyue_mobile);
        tv_tips = find(R.id.tv_tips);
        btn_submit = find(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        rl_yuyue_time = find(R.id.rl_yuyue_time);
        rl_yuyue_mobile = find(R.id.rl_yuyue_mobile);
        ll_state = find(R.id.ll_state);

        // The mode layout is applied before any data arrives, so the title and the hidden rows are
        // already right while the detail request is pending.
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
        // The request starts only after every view is found, because its callback writes straight
        // into these fields.
        requestData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_xm:
                // Opens the product page with the productid from the server response, not the one
                // from the intent.
                if (model == null)return;
                Intent intent1 = new Intent(mContext, XibaoChucunDetailActivity.class);
                intent1.putExtra("productid", model.getProductid());
                startActivity(intent1);
                break;
            case R.id.address_tv:
                if (model == null)return;
                // Passes the institution name and its latitude and longitude to the map-choice
                // popup, centred over the tapped view.
                new ChooseMapPop(mContext, model.getCellbankname(), model.getLaty(), model.getLngx()).showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            case R.id.btn_submit:

                // In confirm mode the button is never hidden. It is off while a booking request is
                // out, so a second tap cannot book the same slot again.
                if (appointid == null) {
                    btn_submit.setEnabled(false);
                    requestYuyue();
                } else {
                    // details not loaded yet
                    if (model == null) return;
                    // Only the first order action is checked. An act of "1" triggers a cancel, and
                    // any other value does nothing here.
                    if (model.getOrderact().size() > 0) {
                        YuyueJigouDetailForUserModel.OrderactBean orderactBean = model.getOrderact().get(0);

                        if (orderactBean.getAct().equals("1")) {
                            requestCancel();
                        }
                    }
                }
                break;
        }
    }


    /**
     * 详情
     */
    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "cellbank.appoint.appointinfo");
        params.put("productid", productid);

        // appointid takes precedence. The datetime is sent only when there is no appointid, so in
        // confirm mode the slot is identified by productid plus datetime.
        if (appointid != null) {
            params.put("appointid", appointid);
        } else {
            params.put("datetime", datetime);
        }

        // The session token comes from the app preferences, and the stored default is used when
        // none was saved.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    // If "data" is missing, getJSONObject throws a JSONException, which is caught
                    // below, so the views keep whatever they showed before.
                    JSONObject object = jsonObject.getJSONObject("data");
                    model = GsonUtils.fromJson(object.toString(), YuyueJigouDetailForUserModel.class);

                    // The logo loads asynchronously into the rounded image view, using the shared
                    // 600x300 Glide options.
                    Glide.with(mContext).load(model.getLogo()).apply(GlideRequestOptions.OPTIONS_600_300).into(image);

                    title_tv.setText(model.getProductname());
                    unit_tv.setText(model.getCellbankname());
                    address_tv.setText(model.getAddress());
                    tv_xm.setText(model.getProductname());
                    tv_lx.setText(model.getTypename());
                    tv_jz_time.setText(model.getAppointtime());

                    // This repeats the detail-mode layout from initView. A successful booking sets
                    // appointid and then refetches, so without this the confirm-mode layout, with
                    // its hidden rows and title, would stay on screen.
                    if (appointid != null) {
                        tv_title.setText("预约详情");

                        rl_yuyue_time.setVisibility(View.VISIBLE);
                        rl_yuyue_mobile.setVisibility(View.VISIBLE);
                        tv_tips.setVisibility(View.VISIBLE);

                        tv_yuyue_time.setText(model.getAddtime());
                        tv_yuyue_mobile.setText(model.getMobile());
                        tv_tips.setText(model.getRemark());

                        // The badge is hidden first, so an unknown status shows no badge. Status
                        // "1" gets its own background, while "2" to "4" share the second one and
                        // differ only in text and icon. For example, status "3" shows the visited
                        // text with the checked icon.
                        ll_state.setVisibility(View.GONE);
                        switch (model.getStatus()) {
                            case "1":
                                ll_state.setVisibility(View.VISIBLE);
                                ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status1));
                                tv_status.setText("预约成功");
                                tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,R.mipmap.ic_state_succeed),null,null,null );
                                break;
                            case "2":
                                ll_state.setVisibility(View.VISIBLE);
                                ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status2));
                                tv_status.setText("已取消");
                                tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,R.mipmap.ic_state_cancel),null,null,null );
                                break;
                            case "3":
                                ll_state.setVisibility(View.VISIBLE);
                                ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status2));
                                tv_status.setText("已就诊");
                                tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,R.mipmap.ic_state_checked),null,null,null );
                                break;
                            case "4":
                                ll_state.setVisibility(View.VISIBLE);
                                ll_state.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_yuyue_status2));
                                tv_status.setText("未就诊");
                                tv_status.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,R.mipmap.ic_state_unused),null,null,null );
                                break;
                            default:
                                break;
                        }


                        // The button is shown only when the first action has act "1", and its
                        // label then comes from the server's actname. With no actions, or any
                        // other act, it is hidden. This block is skipped in confirm mode, so the
                        // button there keeps its "确认预约" label.
                        if (model.getOrderact().size() > 0) {
                            YuyueJigouDetailForUserModel.OrderactBean orderactBean = model.getOrderact().get(0);
                            if (orderactBean.getAct().equals("1")) {
                                btn_submit.setVisibility(View.VISIBLE);
                                btn_submit.setText(orderactBean.getActname());
                            } else {
                                btn_submit.setVisibility(View.GONE);
                            }

                        } else {
                            btn_submit.setVisibility(View.GONE);
                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failure handling is left to the base JsonResult, and the views keep their previous
            // contents.
            @Override
            public void requestFailure(int errorNo, String strMsg) {
                super.requestFailure(errorNo, strMsg);

            }

            @Override
            public void requestFinish() {
                super.requestFinish();

            }
        });
    }


    /**
     * 确认预约
     */
    public void requestYuyue() {
        Map<String, String> params = new HashMap<>();
        // The booking is made for the productid and datetime taken from the intent.
        params.put("_apiname", "cellbank.appoint.doappoint");
        params.put("productid", productid);
        params.put("datetime", datetime);

        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject object = jsonObject.getJSONObject("data");
                    // Storing the id switches the activity to detail mode. The refetch below sends
                    // appointid, and later taps on the button go to the cancel path.
                    appointid = object.optString("appointid");

                    FancyToast.showToast(mContext, "预约成功", FancyToast.SUCCESS, true);


                    // Refetching loads the booking's time, mobile number, remark and status into
                    // the newly shown rows.
                    requestData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFailure(int errorNo, String strMsg) {
                super.requestFailure(errorNo, strMsg);

            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Re-enabled in requestFinish rather than in reqestSuccess. On success, the
                // refetch started above may hide or relabel the button.
                btn_submit.setEnabled(true);

            }
        });
    }

    /**
     * 取消预约
     */
    public void requestCancel() {
        // The cancel request sends only the appointment id and the token. It is reached only from
        // detail mode, when the first order action has act "1".
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "cellbank.appoint.cancelappoint");
        params.put("appointid", appointid);

        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                // The success callback does not read the response body. The refetch redraws the
                // status badge and the button from the server's new state.
                FancyToast.showToast(mContext, "取消成功", FancyToast.SUCCESS, true);

                requestData();

            }

            @Override
            public void requestFailure(int errorNo, String strMsg) {
                // On failure no refetch happens, so the screen keeps showing the booking as it
                // was.
                super.requestFailure(errorNo, strMsg);

            }

            @Override
            public void requestFinish() {
                super.requestFinish();

            }
        });
    }
}
